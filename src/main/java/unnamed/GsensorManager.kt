/*
 * Runs one shared accelerometer subscription for the gravity mode. startSensing always clears any
 * earlier subscription, stores the colour, then registers this object with the system sensor
 * service. onSensorChanged thins the samples by time and passes x, y, z to the current listener.
 * stopSensing drops both the registration and the listener. The colour fields outlive a stop and
 * can be read or changed at any time.
 */
package unnamed

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock

/**
 * The phone's accelerometer for the gravity mode: while sensing, each sample (m/s² on x, y, z, at
 * most one per [INTERVAL_MS]) goes to the listener, which writes it to the lamp. It also keeps the
 * colour last picked for the mode, sent again when automatic colours are switched off.
 */
class GsensorManager private constructor() : SensorEventListener {
    interface GsensorListener {
        fun onGsensorDataArrived(x: Double, y: Double, z: Double)
    }

    private var red = 255
    private var green = 255
    private var blue = 255
    private var listener: GsensorListener? = null
    private var sensorManager: SensorManager? = null
    /**
     * Time of the last forwarded sample on the elapsed-realtime clock; it starts at 0, so the
     * first sample always passes.
     */
    private var lastSample = 0L

    fun getRed() = red
    fun getGreen() = green
    fun getBlue() = blue

    fun setRgb(r: Int, g: Int, b: Int) {
        red = r; green = g; blue = b
    }

    /** Starts (or restarts) sensing with the colour [r],[g],[b]; false when the phone has no accelerometer. */
    fun startSensing(r: Int, g: Int, b: Int, listener: GsensorListener, context: Context?): Boolean {
        // Stopping first keeps this object registered at most once, even when startSensing is
        // called twice in a row.
        stopSensing()
        setRgb(r, g, b)
        // With a null context or no sensor service the method returns false and nothing is
        // registered, but the colour has already been stored.
        val manager = context?.applicationContext?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return false
        val sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return false
        this.listener = listener
        sensorManager = manager
        return manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
    }

    fun stopSensing() {
        sensorManager?.unregisterListener(this)
        sensorManager = null
        listener = null
    }

    fun isSensing() = sensorManager != null

    override fun onSensorChanged(event: SensorEvent) {
        val now = SystemClock.elapsedRealtime()
        // Example: samples arrive at 1000, 1060 and 1110 ms after a forwarded one at 1000; 1060 is
        // dropped (60 < 100) and 1110 is forwarded.
        if (now - lastSample < INTERVAL_MS) return
        lastSample = now
        listener?.onGsensorDataArrived(event.values[0].toDouble(), event.values[1].toDouble(), event.values[2].toDouble())
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        const val INTERVAL_MS = 100L
        /**
         * Eagerly created, so every caller of getInstance shares one subscription and one stored
         * colour.
         */
        private val instance = GsensorManager()

        @JvmStatic fun getInstance() = instance
    }
}

/*
 * Holds one pending timeout per controller on the main thread; startTimeout replaces any earlier
 * one and cancelTimeout drops it.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.ai.ecolor.modules.home.bean.BaseGroupDevice

/** A Bluetooth job over several lamps with an overall time limit. */
abstract class BaseBleController {
    private val handler = Handler(Looper.getMainLooper())

    /** After [timeoutMs], every device of [devices] still waiting (status 0/1) has failed (3) and the scan stops. */
    fun startTimeout(devices: List<BaseGroupDevice>, timeoutMs: Long) {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            // Statuses are changed in place on the caller's device objects after the delay;
            // devices with any other status keep it.
            devices.filter { it.status == BaseGroupDevice.STATUS_NOT_CONFIG || it.status == BaseGroupDevice.STATUS_NOT_CONFIG_ING }
                .forEach { it.status = BaseGroupDevice.STATUS_NOT_CONFIG_FAIL }
            BleProtocolService.getInstance().releaseConnection()
        }, timeoutMs)
    }

    fun cancelTimeout() = handler.removeCallbacksAndMessages(null)
}

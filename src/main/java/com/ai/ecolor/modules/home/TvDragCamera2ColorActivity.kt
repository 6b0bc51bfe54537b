/*
 * Samples colours from camera preview frames inside a draggable box and shows the preview colour
 * on that box. It also sends the converted output colour to the current Bluetooth device as a
 * nine-byte command. Each frame runs through onPreviewFrame, then ColorGridSampler.sampleGrid,
 * which fills colorSample, then sendCommand and finally sendColorToDevice. The connected,
 * lastReconnectTime and finished flags decide whether anything is sent. Brightness, ISO and
 * quick/standard mode come from seek bars and a toggle, and are saved in SettingsStore.
 * ActivityHandler runs two delayed jobs: message 1 is the three-minute screen dimming and message
 * 2 posts the reconnect event.
 */
package com.ai.ecolor.modules.home

import android.content.res.Configuration
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.util.Range
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.camera2.AutoFitFrameLayout
import com.ai.ecolor.camera2.Camera2ColorActivity
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.protocol.bean.BleDisconnectNeedReConnectEvent
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.ecolor.protocol.bean.ResetColorChangeBean
import com.ai.ecolor.protocol.bean.SingleBleConnectEvent
import com.ai.ecolor.widget.DragMultistagePreviewBox
import com.ai.feed.all.widget.intercept.InterceptEventFrameLayout
import java.lang.ref.WeakReference
import unnamed.BleProtocolService
import unnamed.ColorController
import unnamed.ColorConverter
import unnamed.ColorGridSampler
import unnamed.DebugFlags
import org.greenrobot.eventbus.EventBus
import unnamed.OnInterceptListener
import unnamed.Logger
import unnamed.NotConnectedException
import unnamed.ProtocolCommands
import unnamed.ScreenUtils
import unnamed.SettingsStore

open class TvDragCamera2ColorActivity : Camera2ColorActivity() {
    /**
     * Set by onCompensationRangeChanged. While it is null, both ISO seek bar callbacks do nothing.
     */
    var compensationRange: Range<Int>? = null
    /**
     * sendColorToDevice rewrites these nine bytes before every send, and mBleSchedule gets them
     * through setData when it is first built.
     */
    private val commandBuffer: ByteArray = ByteArray(9)
    /**
     * Built on first use. The header is written into commandBuffer first, and then the buffer is
     * handed to setData.
     */
    val mBleSchedule by lazy {
        ColorController().apply {
            ProtocolCommands.markHeader(commandBuffer)
            setData(commandBuffer)
        }
    }
    /**
     * colorParams, colorAdjuster and colorSample go into sampleGrid on every frame. colorSample's
     * preview, intermediate and output colours are read back afterwards.
     */
    val colorParams = ColorConverter.ColorSlots()
    val colorAdjuster = ColorConverter.ColorEntry()
    var colorSample = ColorConverter.OutResult()
    /**
     * The stored level is offset by 100 from the seek bar. A stored 150 shows as progress 50, and
     * progress 0 means level 100.
     */
    var lightLevel = SettingsStore.getTvConfigScal(100)
    /**
     * Starts true. A NotConnectedException in sendCommand sets it to false, and only a
     * SingleBleConnectEvent sets it back to true.
     */
    var connected = true
    var quickModel: Boolean = false
        private set
    var lastReconnectTime: Long = 0
    @Volatile
    private var finished = false
    /**
     * Read once in initView, falling back to 255 when the setting is missing. Each intercepted
     * touch restores this value.
     */
    var screenBrightness: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_camera2_color_tv_drag
    }

    override fun initView() {
        super.initView()
        showDebugInfo()
        screenBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
        val evl = findViewById<InterceptEventFrameLayout>(R.id.flRoot)
        evl.ilnterceptListener = object : OnInterceptListener {
            override fun onIntercept(event: MotionEvent) {
                // any touch brings the screen brightness back and restarts the idle timer
                ScreenUtils.setScreenBrightness(
                    this@TvDragCamera2ColorActivity,
                    screenBrightness
                )
                // Dropping the pending message before re-posting keeps at most one dimming timer
                // queued.
                handler.removeMessages(1)
                handler.sendEmptyMessageDelayed(1, 3 * 60 * 1000L)
            }
        }
        findViewById<SeekBar>(R.id.sbProgressLight).progress = lightLevel - 100
        findViewById<SeekBar>(R.id.sbProgressLight).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Updated live so the next frame uses it, but saved only when the user lets go of
                // the bar.
                lightLevel = seekBar.progress + 100
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                SettingsStore.setTvConfigScal(lightLevel)
            }
        })
        findViewById<SeekBar>(R.id.sbProgress).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val compensationRange = compensationRange
                if (compensationRange != null) {
                    // Maps progress 0..100 linearly onto the range with integer division. For a
                    // range of 100..1600, progress 20 gives 20 * 1500 / 100 + 100 = 400.
                    setTargetIso(progress * (compensationRange.upper - compensationRange.lower) / 100 + compensationRange.lower)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val compensationRange = compensationRange
                if (compensationRange != null) {
                    // The same mapping is saved only when tracking stops, so dragging does not
                    // write each step.
                    SettingsStore.setTvConfigIso(seekBar.progress * (compensationRange.upper - compensationRange.lower) / 100 + compensationRange.lower)
                }
            }
        })
        quickModel = SettingsStore.isTvConfigSwitch()
        findViewById<ImageView>(R.id.cbModel).isSelected = quickModel
        // quickModel already equals the stored value here, so this call only sets the mode label
        // and writes nothing.
        setQuickModel(quickModel)
        findViewById<LinearLayout>(R.id.llModel).setOnClickListener {
            // The adjuster state is cleared on every toggle before the new mode takes effect.
            colorAdjuster.reset()
            val cbModel = findViewById<ImageView>(R.id.cbModel)
            cbModel.isSelected = !cbModel.isSelected
            setQuickModel(cbModel.isSelected)
        }
        // after three minutes without touch the screen brightness is set to 0
        handler.sendEmptyMessageDelayed(1, 3 * 60 * 1000L)
    }

    /**
     * The mode is saved only when it actually changes, while the label is refreshed on every call.
     */
    fun setQuickModel(q: Boolean) {
        if (quickModel != q) {
            quickModel = q
            SettingsStore.setTvConfigSwitch(quickModel)
        }
        findViewById<TextView>(R.id.tvModel).text =
            getString(if (quickModel) R.string.tv_model_quick else R.string.tv_model_standard)
    }


    override fun initListener() {
    }

    override fun setPortrait() {
    }

    override fun loadData() {
    }

    override fun onCompensationRangeChanged(compensationRange: Range<Int>?, defaultIso: Int) {
        this.compensationRange = compensationRange
        val compensationRange = this.compensationRange
        if (compensationRange != null) {
            val min = compensationRange.lower
            val max = compensationRange.upper
            Logger.log("CameraColorAc", "compensationRange:$compensationRange,defaultIso:$defaultIso")
            // post runs the seek bar changes on the UI thread. With a null range the bar is left
            // as it was.
            findViewById<SeekBar>(R.id.sbProgress).post {
                findViewById<SeekBar>(R.id.sbProgress).max = 100
                // With defaultIso 400 and a range of 100..1600, this gives (400 - 100) * 100 / 1500 = 20.
                findViewById<SeekBar>(R.id.sbProgress).progress = if (max > min) ((defaultIso - min) * 100) / (max - min) else 0
            }
        }
    }

    override fun onBleDataChanged(mode: ModeBean) {
        super.onBleDataChanged(mode)
        // Only this event type turns sending back on after a NotConnectedException.
        if (mode is SingleBleConnectEvent) {
            connected = true
        }
    }

    override fun onPreviewFrame(bgraData: ByteArray) {
        val cameraSurfaceView = findViewById<AutoFitFrameLayout>(R.id.cameraSurfaceView) ?: return
        if (DebugFlags.isDebug()) {
            Log.e("CameraColorAc", " --> start   onPreviewFrame")
        }
        val drag = findViewById<DragMultistagePreviewBox>(R.id.dragPrevieBox)
        // Dividing by scal turns view coordinates of the box into frame coordinates. With left 300
        // and scal 1.5, sampling starts at x 200, and a scal of 0.01 or less uses the raw values.
        val ratioX = if (cameraSurfaceView.scal > 0.01) drag.currentRect.left / cameraSurfaceView.scal else drag.currentRect.left
        val ratioY = if (cameraSurfaceView.scal > 0.01) drag.currentRect.top / cameraSurfaceView.scal else drag.currentRect.top
        val ratioWidth = cameraSurfaceView.ratioWidth
        val ratioHeight = cameraSurfaceView.ratioHeight
        val boxWidth = if (cameraSurfaceView.scal > 0.01) drag.currentRect.width() / cameraSurfaceView.scal else drag.currentRect.width()
        val boxHeight = if (cameraSurfaceView.scal > 0.01) drag.currentRect.height() / cameraSurfaceView.scal else drag.currentRect.height()
        // Samples a 9 by 9 grid inside the box. The last argument is true in standard mode and
        // false in quick mode.
        ColorGridSampler.sampleGrid(
            bgraData,
            ratioWidth,
            ratioHeight,
            ratioX.toInt(),
            ratioY.toInt(),
            boxWidth.toInt(),
            boxHeight.toInt(),
            9,
            9,
            colorParams,
            colorAdjuster,
            colorSample,
            lightLevel,
            !quickModel
        )

        if (DebugFlags.isDebug()) {
            // The text is updated through post so the view is changed on the UI thread.
            findViewById<TextView>(R.id.tvColor)
                .post { updateColorText() }
            Log.e("CameraColorAc", "  set  2 --> ${colorSample.previewColor shr 16 and 0xff} , ${colorSample.previewColor shr 8 and 0xff} , ${colorSample.previewColor and 0xff}")
        }
        // The box shows previewColor while the device receives outputColor, which can differ after
        // conversion.
        drag.setPaintColor(colorSample.previewColor)
        sendCommand(colorSample.outputColor)
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.e("tagg", "onConfigurationChanged")
    }

    open fun showDebugInfo() {
        if (DebugFlags.isDebug()) {
            findViewById<TextView>(R.id.tvColor).visibility = View.VISIBLE
        }
    }

    private fun updateColorText() {
        findViewById<TextView>(R.id.tvColor).text =
            "${colorSample.previewColor shr 16 and 0xff} , ${colorSample.previewColor shr 8 and 0xff} , ${colorSample.previewColor and 0xff} \n" +
                "${colorSample.intermediateColor shr 16 and 0xff} , ${colorSample.intermediateColor shr 8 and 0xff} , ${colorSample.intermediateColor and 0xff} \n" +
                "${colorSample.outputColor shr 16 and 0xff} , ${colorSample.outputColor shr 8 and 0xff} , ${colorSample.outputColor and 0xff}"
    }


    /**
     * Closes the device connection and posts the reconnect event 1.5 s later. Removing any pending
     * message 2 first means repeated calls within that window end in a single event.
     */
    fun refreshDevice() {
        handler.removeMessages(2)
        BleProtocolService.getInstance().close(device?.mDevice)
        handler.sendEmptyMessageDelayed(2, 1500L)
    }

    val handler = ActivityHandler(this@TvDragCamera2ColorActivity)

    class ActivityHandler(val activity: TvDragCamera2ColorActivity) : Handler() {
        var activityRef: WeakReference<TvDragCamera2ColorActivity> =
            WeakReference(activity)

        // Message 1 reaches the activity through the weak reference and does nothing if it is
        // gone. Message 2 posts BleDisconnectNeedReConnectEvent.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    activityRef.get()?.restoreBrightness()
                }
                2 -> {
                    EventBus.getDefault().post(BleDisconnectNeedReConnectEvent())
                }
                else -> {
                }
            }
        }
    }

    /**
     * The disconnected check comes first. While connected is false nothing is sent, and the first
     * call after lastReconnectTime 0 reconnects at once. The bitmap argument is only passed on to
     * sendColorToDevice.
     */
    fun sendCommand(color: Int, bitmap: ByteArray? = null) {
        if (!connected) {
            // while disconnected, ask for a reconnect at most every 20 seconds
            val now = System.currentTimeMillis()
            if (lastReconnectTime + 20 * 1000L < now) {
                lastReconnectTime = now
                refreshDevice()
            }
            return
        }
        if (finished) {
            return
        }
        val device = this.device
        if (device != null) {
            try {
                // If the service reports the device as not connected, this frame's colour is
                // dropped without touching the flags.
                if (BleProtocolService.getInstance().isDeviceConnected(device.getmDevice())) {
                    sendColorToDevice(device, color, bitmap)
                }
            } catch (ex: NotConnectedException) {
                // Stamping the time here delays the next refresh from sendCommand by at least 20
                // seconds.
                connected = false
                lastReconnectTime = System.currentTimeMillis()
                refreshDevice()
            } catch (ex: Exception) {
                // Other failures are only logged, so connected stays true and the next frame tries
                // again.
                Logger.e(ex)
            }
        }
    }

    open fun sendColorToDevice(device: BDevice, color: Int, bitmap: ByteArray?) {
        // Splits the colour into red, green and blue bytes. For example, 0xFF8040 becomes 255, 128
        // and 64.
        ProtocolCommands.fillSchedule(
            commandBuffer,
            2,
            color shr 16 and 0xff,
            color shr 8 and 0xff,
            color and 0xff,
            0,
            0
        )
        BleProtocolService.getInstance().sendRequest(device.getmDevice(), mBleSchedule)
    }

    fun restoreBrightness() {
        ScreenUtils.setScreenBrightness(
            this,
            0
        )
    }

    override fun finish() {
        // The flag is set first so frames arriving during shutdown stop sending. Clearing the
        // handler afterwards cancels pending dimming and reconnect messages.
        finished = true
        resetColorChange()
        handler.removeCallbacksAndMessages(null)
        super.finish()
    }

    open fun resetColorChange() {
        // Posts ResetColorChangeBean on the default EventBus. This runs from finish before the
        // handler is cleared.
        EventBus.getDefault().post(ResetColorChangeBean())
    }
}

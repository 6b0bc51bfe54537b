/*
 * Samples colors from camera preview frames inside a draggable box and sends the resulting RGB
 * value to a BLE device, while also dimming the screen and handling reconnection. On each frame,
 * onPreviewFrame maps the box from view to preview coordinates and hands it to renderColorGrid,
 * which samples a 9 by 9 grid plus the center, applies the brightness and model settings, paints
 * the box and calls sendColor. After a NotConnectedException, sendColor stops sending and asks for
 * a reconnect through ActivityHandler message 2, and onModeChanged turns sending back on when a
 * SingleBleConnectEvent arrives. Message 1 is rescheduled on every touch and drops screen
 * brightness to zero after three idle minutes.
 */
package com.ai.ecolor.modules.home

import android.content.res.Configuration
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.BleDisconnectNeedReConnectEvent
import com.ai.ecolor.protocol.bean.ColorChangeBean
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.ecolor.protocol.bean.SingleBleConnectEvent
import com.ai.ecolor.widget.DragPreviewBox
import com.ai.feed.all.widget.intercept.InterceptEventFrameLayout
import java.lang.ref.WeakReference
import unnamed.BleProtocolService
import unnamed.ColorConverter
import unnamed.ColorConverter.ColorEntry
import unnamed.DebugFlags
import org.greenrobot.eventbus.EventBus
import unnamed.InterceptListener
import unnamed.LogUtils
import unnamed.Logger
import unnamed.NotConnectedException
import unnamed.ScreenUtils

class TvDragCameraColorActivity : BaseCameraColorActivity(){
    /**
     * These are per-sample outputs: renderColorGrid receives primaryBuffer as targetA,
     * secondaryBuffer as targetB and thirdBuffer as targetC, and the first color of targetC is the
     * one that gets sent.
     */
    val primaryBuffer = ColorEntry()
    var secondaryBuffer = ColorEntry()
        private set
    val thirdBuffer = ColorEntry()

    /**
     * This is passed to applyBrightness on every frame and cleared each time the model checkbox is
     * clicked.
     */
    val colorBuffer = ColorEntry()
    /**
     * scratchA and scratchB collect the results of all grid samples of one frame, and all three
     * entries are cleared at the start of each renderColorGrid call.
     */
    private var scratchA: ColorEntry = ColorEntry()
    private var scratchB = ColorEntry()
    private var scratchC = ColorEntry()
    /**
     * This is passed to applyBrightness and set to 100 plus the light seek bar's progress, so it
     * stays at 100 or above for non-negative progress.
     */
    private var brightness = 100
    /**
     * This is the time of the last reconnect request, which sendColor uses to allow at most one
     * request per 20 seconds while sending is disabled.
     */
    private var lastReconnectTime = 0L
    /**
     * This holds the system SCREEN_BRIGHTNESS setting read in setupViews, with 255 when the
     * setting is absent, and is restored as the screen brightness on every touch.
     */
    var cameraRotation = 0
        private set

    private val handler = ActivityHandler(this)

    override fun getLayoutResId(): Int = R.layout.activity_camera_color_tv_drag

    override fun setupViews() {
        super.setupViews()
        // In debug builds the color readout is shown and secondaryBuffer is replaced with a fresh
        // entry.
        if (DebugFlags.isDebug()) {
            findViewById<TextView>(R.id.tvColor).visibility = View.VISIBLE
            this.secondaryBuffer = ColorEntry()
        }
        cameraView?.setLandscape(true)
        cameraRotation = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
        // Every touch on the root layout restores the saved brightness and restarts the 180000 ms
        // timer, so the screen only goes dark after three minutes without input.
        findViewById<InterceptEventFrameLayout>(R.id.flRoot).setIlnterceptListener(object : InterceptListener {
            override fun onIntercept(ev: MotionEvent) {
                val activity = this@TvDragCameraColorActivity
                ScreenUtils.setScreenBrightness(activity, activity.cameraRotation)
                handler.removeMessages(1)
                handler.sendEmptyMessageDelayed(1, 180000L)
            }
        })
        findViewById<SeekBar>(R.id.sbProgressLight).setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // The value is read from seekBar.progress, which is the same value as the progress
                // argument.
                brightness = 100 + seekBar.progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        findViewById<SeekBar>(R.id.sbProgress).setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // This centers the exposure adjustment on the seek bar's midpoint, so with max 100
                // and progress 30 the adjustment is -20.
                val progress = seekBar.progress - seekBar.max / 2
                cameraView?.cameraUtil?.adjustExposure(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
        // This starts from the checkbox's initial state, and each click clears colorBuffer before
        // switching the model flag.
        modelChecked  = findViewById<CheckBox>(R.id.cbModel).isChecked
        findViewById<CheckBox>(R.id.cbModel).setOnClickListener {
            colorBuffer.clear()
            setModelChecked(findViewById<CheckBox>(R.id.cbModel).isChecked)
        }
        // This arms the first idle timeout, and without it the screen would stay lit until the
        // first touch.
        handler.sendEmptyMessageDelayed(1,180000)
    }

    override fun setupListeners() {
    }

    override fun initTheme() {
    }

    private fun turnOffLight() {
        ScreenUtils.setScreenBrightness(this, 0)
    }

    override fun loadData() {
    }

    override fun onModeChanged(modeBean: ModeBean) {
        super.onModeChanged(modeBean)
        // A single-device connect event re-enables sendColor after a NotConnectedException has
        // disabled it.
        if (modeBean is SingleBleConnectEvent) commandEnabled = true
    }

    override fun finish() {
        EventBus.getDefault().post(ColorChangeBean())
        // Pending idle and reconnect messages are removed so neither fires after the activity
        // finishes.
        handler.removeCallbacksAndMessages(null)
        super.finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtils.debug("tagg", "onConfigurationChanged")
    }

    override fun supportsDragPreview() = true

    /**
     * This closes the current BLE connection and posts message 2 after 1.5 s, which emits a
     * BleDisconnectNeedReConnectEvent; removing any earlier message 2 first keeps repeated calls
     * down to one pending event.
     */
    private fun requestDeviceStatus() {
        handler.removeMessages(2)
        BleProtocolService.getInstance().close(currentDevice?.mDevice)
        handler.sendEmptyMessageDelayed(2, 1500L)
    }

    /**
     * This is false from a NotConnectedException until onModeChanged receives a
     * SingleBleConnectEvent, and while it is false every color is dropped.
     */
    private var commandEnabled : Boolean = true


    override fun sendColor(color: Int) {
        if (!this.commandEnabled) {
            val currentTimeMillis = System.currentTimeMillis()
            // Reconnect requests are throttled: with the last request at time t, a call at t +
            // 15000 does nothing and a call at t + 20001 sends a new request, but the color is
            // dropped either way.
            if (this.lastReconnectTime + 20000L < currentTimeMillis) {
                this.lastReconnectTime = currentTimeMillis
                this.requestDeviceStatus()
            }
            return
        }

        // The packed color is split into channels, so 0xFF8040 becomes 255, 128, 64, and nothing
        // is sent when currentDevice is null.
        currentDevice?.let { device ->
            try {
                BleProtocolService.getInstance().sendConfig(
                    device.getmDevice(),
                    device.sku,
                    (color shr 16) and 0xFF,
                    (color shr 8) and 0xFF,
                    color and 0xFF,
                    0,
                    0,
                )
            } catch (e: NotConnectedException) {
                // Setting the timestamp here means frames arriving in the next 20 s do not trigger
                // another reconnect request.
                this.commandEnabled = false
                this.lastReconnectTime = System.currentTimeMillis()
                this.requestDeviceStatus()
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
    }

    override fun onPreviewFrame(byteData: ByteArray) {
        cameraView?.let {
            // The box is mapped from view to preview coordinates by dividing by the display scale,
            // and a scale of 0.01 or less leaves the value unscaled; for example, left 200 at
            // scale 2.0 gives realX 100.
            val currentScale: Double = it.scale // get current scale
            val realX = if (currentScale > 0.01) {
                (findViewById<DragPreviewBox>(R.id.dragPrevieBox).currentRect.left / it.scale).toInt()
            } else {
                findViewById<DragPreviewBox>(R.id.dragPrevieBox).currentRect.left.toInt()
            }

            val realY = if (it.scale > 0.01) {
                (findViewById<DragPreviewBox>(R.id.dragPrevieBox).currentRect.top / it.scale).toInt()
            } else {
                findViewById<DragPreviewBox>(R.id.dragPrevieBox).currentRect.top.toInt()
            }

            // The !! throws if cameraView has no cameraUtil.
            val previewWidth = it.cameraUtil!!.previewWidth()
            val previewHeight = it.cameraUtil!!.previewHeight()

            // calculate real width/height based on current scale

            val realWidth = if (it.scale > 0.01) {
                (findViewById<DragPreviewBox>(R.id.dragPrevieBox).currentRect.width() / it.scale).toInt()
            } else {
                findViewById<DragPreviewBox>(R.id.dragPrevieBox).currentRect.width().toInt()
            }

            val realHeight = if (it.scale > 0.01) {
                (findViewById<DragPreviewBox>(R.id.dragPrevieBox).currentRect.height() / it.scale).toInt()
            } else {
                findViewById<DragPreviewBox>(R.id.dragPrevieBox).currentRect.height().toInt()
            }

            // This samples a 9 by 9 grid inside the mapped box plus its center point.
            renderColorGrid(
                byteData,
                previewWidth,
                previewHeight,
                realX,
                realY,
                realWidth,
                realHeight, 9, 9, primaryBuffer, secondaryBuffer, thirdBuffer
            )
        }
    }

    private var modelChecked = false

    /**
     * It samples stageCount by modeCount points inside the region plus its center through
     * ColorConverter.convertBlock and adds each result into scratchA and scratchB. It then derives
     * the box paint color from scratchA and the sent color through applyBrightness. targetA and
     * targetB are overwritten by every sample, and targetC is read after applyBrightness as the
     * sent color.
     */
    private fun renderColorGrid(
        data: ByteArray,
        width: Int,
        height: Int,
        offsetX: Int,
        offsetY: Int,
        gridWidth: Int,
        gridHeight: Int,
        stageCount: Int,
        modeCount: Int,
        targetA: ColorEntry,
        targetB: ColorEntry,
        targetC: ColorEntry
    ) {
        scratchA.clear()
        scratchB.clear()
        scratchC.clear()

        // sample an evenly spaced grid inside the preview box
        var count = 0
        for (row in 1..stageCount) {
            // The division happens before the multiplication, so with gridWidth 500 and stageCount
            // 9 the step is 50 and points fall at offsets 50 to 450; a width under stageCount + 1
            // puts every point on offsetX.
            val px = offsetX + gridWidth / (stageCount + 1) * row
            for (col in 1..modeCount) {
                val py = offsetY + gridHeight / (modeCount + 1) * col
                ColorConverter.convertBlock(data, width, height, px, py, targetA, targetB)
                scratchA.addAll(targetA)
                scratchB.addAll(targetB)
                count++
            }
        }
        // The center is sampled in addition to the grid, so totalPoints is count + 1, which is 82
        // for a 9 by 9 grid.
        ColorConverter.convertBlock(
            data, width, height,
            offsetX + gridWidth / 2, offsetY + gridHeight / 2,
            targetA, targetB
        )
        scratchA.addAll(targetA)
        scratchB.addAll(targetB)

        val totalPoints = count + 1
        if (totalPoints <= 0) return

        val primary = scratchA.colorAt(totalPoints)
        val darkened = scratchB.take(totalPoints)
        // applyBrightness receives the collected samples, the slider brightness, colorBuffer and
        // the model flag, and targetC is read afterwards as the color to send.
        ColorConverter.applyBrightness(darkened, targetC, brightness, colorBuffer, modelChecked)
        val corrected = darkened.colorAt(0)
        val sent = targetC.colorAt(0)
        if (DebugFlags.isDebug()){
            findViewById<TextView>(R.id.tvColor).text =
                "${primary shr 16 and 0xFF} , ${primary shr 8 and 0xFF} , ${primary and 0xFF} \n" +
                    "${corrected shr 16 and 0xFF} , ${corrected shr 8 and 0xFF} , ${corrected and 0xFF} \n" +
                    "${sent shr 16 and 0xFF} , ${sent shr 8 and 0xFF} , ${sent and 0xFF}"
        }
        // The box shows primary while the device receives sent, so the two can differ after the
        // brightness and model adjustment.
        findViewById<DragPreviewBox>(R.id.dragPrevieBox).setPaintColor(primary)
        sendColor(sent)
    }

    fun setModelChecked(checked: Boolean) {
        this.modelChecked = checked
    }

    companion object

    /**
     * This runs the delayed actions: message 1 dims the screen through the weakly referenced
     * activity, and message 2 posts a reconnect event without needing the activity.
     */
    class ActivityHandler(private val activity : TvDragCameraColorActivity): Handler() {

        private var currentActy: WeakReference<TvDragCameraColorActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                1 -> {
                    currentActy.get()?.let {
                        it.turnOffLight()
                    }
                }
                2 -> {
                    EventBus.getDefault().post(BleDisconnectNeedReConnectEvent())
                }
            }
        }
    }

}

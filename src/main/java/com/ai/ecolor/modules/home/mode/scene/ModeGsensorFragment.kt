package com.ai.ecolor.modules.home.mode.scene

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.GsensorBean
import com.ai.ecolor.protocol.bean.UpdateSceneBean
import com.ai.ecolor.widget.PixelColorView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService
import unnamed.ByteUtils
import unnamed.GsensorManager

/**
 * 重力
 */
class ModeGsensorFragment : BaseSceneFragment() {

    /**
     * Exposed as a plain field for Java callers. onSceneShow uses it to restart sensing.
     */
    @JvmField
    var gsensorBean: GsensorBean? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_mode_gsensor
    }

    override fun initView() {
        super.initView()
        // Unlike the auto switch, this listener has no isPressed check. Checking a radio button
        // from code (setGsensorBean, onSceneUpdate) also runs it and writes the sub-mode while
        // connected.
        requireView().findViewById<RadioGroup>(R.id.modeGsensorRadioGroup)
            .setOnCheckedChangeListener { _, checkedId ->
                if (!BleProtocolService.getInstance().isDeviceConnected(device?.mDevice)) {
                    return@setOnCheckedChangeListener
                }
                execCommand(false) {
                    // Field code 1 is the sub-mode: 1 for the ping-pong radio, 0 for anything
                    // else. onSceneUpdate reads the same codes back from data[2] and data[3].
                    BleProtocolService.getInstance().writeSceneSimple(
                        device?.mDevice,
                        1,
                        if (checkedId == R.id.modeGsensorRadioPingpang) 1 else 0
                    )
                    // The tip and image change only after the write has been queued. They are
                    // switched to Main because the execCommand block may run off the main thread.
                    withContext(Dispatchers.Main) {
                        if (checkedId == R.id.modeGsensorRadioPingpang) {
                            requireView().findViewById<TextView>(R.id.modeGsensorTip).text =
                                getString(R.string.tip_pingpang)
                            requireView().findViewById<ImageView>(R.id.modeGsensorImg)
                                .setImageResource(R.drawable.juggling)
                        } else if (checkedId == R.id.modeGsensorRadioShake) {
                            requireView().findViewById<TextView>(R.id.modeGsensorTip).text =
                                getString(R.string.tip_shake_text)
                            requireView().findViewById<ImageView>(R.id.modeGsensorImg)
                                .setImageResource(R.drawable.shake)
                        }
                    }
                }
            }

        requireView().findViewById<SwitchCompat>(R.id.modeGsenesorAutoCheck)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (!buttonView.isPressed) {
                    return@setOnCheckedChangeListener
                }
                if (!BleProtocolService.getInstance().isDeviceConnected(device?.mDevice)) {
                    return@setOnCheckedChangeListener
                }
                if (isChecked) {
                    requireView().findViewById<PixelColorView>(R.id.modeGsenesorSePan).visibility =
                        View.GONE
                    execCommand {
                        BleProtocolService.getInstance().writeSceneSimple(
                            device?.mDevice,
                            4,
                            1
                        )
                    }
                } else {
                    requireView().findViewById<PixelColorView>(R.id.modeGsenesorSePan).visibility =
                        View.VISIBLE
                    // The scroll is posted with a 100 ms delay so that it runs after the palette,
                    // which just became visible, has been laid out. Without the delay, fullScroll
                    // would measure the old height.
                    requireView().findViewById<NestedScrollView>(R.id.modeGsenesorScroll).postDelayed(
                        { scrollToBottom() }, 100
                    )
                    execCommand {
                        // Field code 4 with value 1 (auto) is written in the branch above. Turning
                        // auto off sends the stored RGB instead of a 0 flag.
                        BleProtocolService.getInstance().writeSceneRgb(
                            device?.mDevice,
                            GsensorManager.getInstance().getRed(),
                            GsensorManager.getInstance().getGreen(),
                            GsensorManager.getInstance().getBlue()
                        )
                    }
                }
            }

        requireView().findViewById<SeekBar>(R.id.modeGsenesorSensitivitySeekbar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    requireView().findViewById<TextView>(R.id.modeGsenesorSensitivityValue)
                        .setText(
                            (seekBar?.progress ?: 1).toString() + "%"
                        )
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    if (!BleProtocolService.getInstance().isDeviceConnected(device?.mDevice)) {
                        return
                    }
                    execCommand {
                        // Sensitivity (field code 2) is written only when the thumb is released,
                        // not on every progress step. The label above updates on every step.
                        seekBar?.progress?.let {
                            BleProtocolService.getInstance().writeSceneSimple(
                                device?.mDevice,
                                2,
                                it
                            )
                        }
                    }
                }
            })

        requireView().findViewById<PixelColorView>(R.id.modeGsenesorSePan).setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!BleProtocolService.getInstance().isDeviceConnected(device?.mDevice)) {
                        return@setOnTouchListener false
                    }
                    val rgb = requireView().findViewById<PixelColorView>(R.id.modeGsenesorSePan)
                        .getPixelColor(v as ImageView, event.x.toInt(), event.y.toInt())
                    // A pure black pixel counts as no color. Nothing is stored or sent, and the
                    // touch is not consumed.
                    if (rgb[0] == 0 && rgb[1] == 0 && rgb[2] == 0) {
                        return@setOnTouchListener false
                    }
                    // The picked color is stored in GsensorManager so that turning auto mode off
                    // later (the else branch of the switch) resends this last color.
                    GsensorManager.getInstance().setRgb(rgb[0], rgb[1], rgb[2])
                    execCommand {
                        BleProtocolService.getInstance().writeSceneRgb(
                            device?.mDevice,
                            rgb[0],
                            rgb[1],
                            rgb[2]
                        )
                    }
                }

                MotionEvent.ACTION_UP -> {
                    // Keeps click and accessibility handling working for a view that has a touch
                    // listener.
                    v?.performClick()
                }
            }
            // Touches are never consumed, so the view keeps its normal handling.
            false
        }
    }

    private fun scrollToBottom() {
        requireView().findViewById<NestedScrollView>(R.id.modeGsenesorScroll)
            .fullScroll(View.FOCUS_DOWN)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again, the bean is reloaded from the scene. When it is
        // hidden, sensing stops, so samples are not streamed while it is off screen.
        if (!hidden) {//页面展示
            setGsensorBean(sceneBean as? GsensorBean)
        } else {
            stopGsensor()
        }
    }

    /**
     * Sensing stops first. The tip visibility then follows the auto-reconnect state, the same as
     * in onSceneShow and onPrepare.
     */
    override fun onSceneHide() {
        stopGsensor()
        if (BleProtocolService.getInstance().isAutoReconnect) {
            requireView().findViewById<ImageView>(R.id.modeGsenesorTipIcon).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.modeGsensorBleTip).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.modeGsenesorTipIcon).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.modeGsensorBleTip).visibility = View.GONE
        }
    }

    override fun onSceneShow() {
        if (BleProtocolService.getInstance().isAutoReconnect) {
            requireView().findViewById<ImageView>(R.id.modeGsenesorTipIcon).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.modeGsensorBleTip).visibility = View.VISIBLE
        } else {
            // Sensing starts only when auto-reconnect is off. While reconnecting, only the BLE tip
            // is shown.
            gsensorBean?.let { startGsensor(it) }
            requireView().findViewById<ImageView>(R.id.modeGsenesorTipIcon).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.modeGsensorBleTip).visibility = View.GONE
        }
    }

    override fun onSceneDestroy() {
        super.onSceneDestroy()
        stopGsensor()
    }

    override fun onSceneUpdate(mode: UpdateSceneBean) {
        // Only sub-scene 0 is handled. data[2] selects the field (1 sub-mode, 2 sensitivity, 4
        // auto color) and data[3] holds its value. Values other than 0 or 1 for fields 1 and 4
        // change nothing.
        if (mode?.subSceneId == 0.toByte()) {
            if (ByteUtils.getByte(
                    mode.data,
                    2
                )?.toInt() == 1
            ) {
                if (ByteUtils.getByte(
                        mode.data,
                        3
                    ) == 0.toByte()
                ) {
                    requireView().findViewById<RadioButton>(R.id.modeGsensorRadioShake).isChecked =
                        true
                    requireView().findViewById<TextView>(R.id.modeGsensorTip).text =
                        getString(R.string.tip_shake_text)
                    requireView().findViewById<ImageView>(R.id.modeGsensorImg)
                        .setImageResource(R.drawable.shake)
                } else if (ByteUtils.getByte(mode.data, 3) == 1.toByte()) {
                    requireView().findViewById<RadioButton>(R.id.modeGsensorRadioPingpang).isChecked =
                        true
                    requireView().findViewById<TextView>(R.id.modeGsensorTip).text =
                        getString(R.string.tip_pingpang)
                    requireView().findViewById<ImageView>(R.id.modeGsensorImg)
                        .setImageResource(R.drawable.juggling)
                }
            } else if (ByteUtils.getByte(
                    mode.data,
                    2
                )?.toInt() == 2
            ) {
                // The raw byte is used as the progress value as it is.
                requireView().findViewById<SeekBar>(R.id.modeGsenesorSensitivitySeekbar)
                    .setProgress(
                        ByteUtils.getByte(
                            mode.data,
                            3
                        )!!.toInt()
                    )
            } else if (ByteUtils.getByte(
                    mode.data,
                    2
                )?.toInt() == 4
            ) {
                if (ByteUtils.getByte(
                        mode.data,
                        3
                    ) == 1.toByte()
                ) {
                    // The switch's isPressed guard stops this change from being written back to
                    // the device.
                    requireView().findViewById<SwitchCompat>(R.id.modeGsenesorAutoCheck).isChecked =
                        true
                    requireView().findViewById<PixelColorView>(R.id.modeGsenesorSePan).visibility =
                        View.GONE
                } else if (ByteUtils.getByte(
                        mode.data,
                        3
                    ) == 0.toByte()
                ) {
                    requireView().findViewById<SwitchCompat>(R.id.modeGsenesorAutoCheck).isChecked =
                        false
                    requireView().findViewById<PixelColorView>(R.id.modeGsenesorSePan).visibility =
                        View.VISIBLE
                }
            }
        }
    }

    override fun onVisible() {

    }

    override fun onInvisible() {

    }

    override fun onPrepare() {
        if (BleProtocolService.getInstance().isAutoReconnect) {
            requireView().findViewById<ImageView>(R.id.modeGsenesorTipIcon).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.modeGsensorBleTip).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.modeGsenesorTipIcon).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.modeGsensorBleTip).visibility = View.GONE
        }
    }

    /**
     * Syncs every control from the bean before starting sensing. The bean must be non-null,
     * because gravity is read with !!.
     */
    fun setGsensorBean(bean: GsensorBean?) {
        gsensorBean = bean
        if (BleProtocolService.getInstance().isAutoReconnect) {
            requireView().findViewById<ImageView>(R.id.modeGsenesorTipIcon).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.modeGsensorBleTip).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.modeGsenesorTipIcon).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.modeGsensorBleTip).visibility = View.GONE
        }
        // The seek bar's listener updates the percent label here, but writes nothing, because that
        // happens only in onStopTrackingTouch.
        requireView().findViewById<SeekBar>(R.id.modeGsenesorSensitivitySeekbar)
            .setProgress(bean!!.gravity)
        if (bean.isAuto) {//自动取色
            requireView().findViewById<SwitchCompat>(R.id.modeGsenesorAutoCheck).isChecked = true
            requireView().findViewById<PixelColorView>(R.id.modeGsenesorSePan).visibility =
                View.GONE
        } else {//手动取色
            requireView().findViewById<SwitchCompat>(R.id.modeGsenesorAutoCheck).isChecked = false
            requireView().findViewById<PixelColorView>(R.id.modeGsenesorSePan).visibility =
                View.VISIBLE
        }
        if (bean.subMode == 0) {//摇一摇
            requireView().findViewById<RadioButton>(R.id.modeGsensorRadioShake).isChecked = true
            requireView().findViewById<TextView>(R.id.modeGsensorTip).text =
                getString(R.string.tip_shake_text)
            requireView().findViewById<ImageView>(R.id.modeGsensorImg)
                .setImageResource(R.drawable.shake)
        } else {//乒乓球
            requireView().findViewById<RadioButton>(R.id.modeGsensorRadioPingpang).isChecked = true
            requireView().findViewById<TextView>(R.id.modeGsensorTip).text =
                "拿起手机模拟颠球切换灯效"
            requireView().findViewById<ImageView>(R.id.modeGsensorImg)
                .setImageResource(R.drawable.juggling)
        }
        // The controls are updated even while disconnected. Sensing starts only once the device is
        // connected.
        if (!BleProtocolService.getInstance().isDeviceConnected(device?.mDevice)) {
            return
        }
        startGsensor(bean)
    }

    /**
     * The bean's r, g and b seed the manager. Every sample is written through execCommand(false,
     * false) for as long as sensing runs.
     */
    fun startGsensor(bean: GsensorBean) {
        GsensorManager.getInstance()
            .startSensing(
                bean.r,
                bean.g,
                bean.b,
                object : GsensorManager.GsensorListener {
                    override fun onGsensorDataArrived(x: Double, y: Double, z: Double) {
                        // Each sample is truncated before it is scaled, so the steps are whole
                        // tens. For example, x = 9.8 becomes 9 and is sent as 90, and x = -0.5
                        // becomes 0.
                        execCommand(false, false) {
                            BleProtocolService.getInstance().writeTriple(
                                device?.mDevice,
                                x.toInt() * 10,
                                y.toInt() * 10,
                                z.toInt() * 10
                            )
                        }
                    }

                },
                activity
            )
    }

    /**
     * Called on hide, scene hide and destroy, so it can run when sensing has already stopped.
     */
    fun stopGsensor() {
        GsensorManager.getInstance()
            .stopSensing()
    }
}

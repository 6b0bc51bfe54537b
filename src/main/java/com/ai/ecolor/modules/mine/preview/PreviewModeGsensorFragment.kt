/*
 * Drives the preview screen for the gravity-sensor mode. It has a sub-mode radio group, an auto
 * switch that hides or shows a colour pan, a sensitivity seek bar with a percent label, and the
 * colour pan itself, which sends the colour under a touch to `GsensorManager`. `initView` wires
 * the listeners. Each time the fragment is shown again, `applyBean` copies the gravity, auto flag
 * and sub-mode from `sceneBean` into these views. Setting the switch in code does not re-run the
 * switch's visibility logic, so `applyBean` sets the pan's visibility itself.
 */
package com.ai.ecolor.modules.mine.preview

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
import com.ai.ecolor.widget.PixelColorView
import com.ai.feed.all.widget.customview.ValueComapttSeekBar
import unnamed.GsensorManager

class PreviewModeGsensorFragment : PreviewBaseSceneFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_mode_gsensor

    override fun initView() {
        super.initView()
        // The handler body is empty, so changing the radio selection here has no effect.
        requireView().findViewById<RadioGroup>(R.id.modeGsensorRadioGroup)
            .setOnCheckedChangeListener { group, checkedId ->
                //控制模式切换时禁止操作
            }

        requireView().findViewById<SwitchCompat>(R.id.modeGsenesorAutoCheck)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (!buttonView.isPressed) {
                    return@setOnCheckedChangeListener
                } else {
                    if (isChecked) {
                        // 选中状态，隐藏...
                        requireView().findViewById<PixelColorView>(R.id.modeGsenesorSePan).visibility = View.GONE
                    } else {
                        // 未选中状态，显示...
                        requireView().findViewById<PixelColorView>(R.id.modeGsenesorSePan).visibility = View.VISIBLE
                        // The 100 ms delay gives the newly shown pan time to be laid out before
                        // scrolling to the bottom, so the scroll reaches it.
                        requireView().findViewById<NestedScrollView>(R.id.modeGsenesorScroll).postDelayed({
                            requireView().findViewById<NestedScrollView>(R.id.modeGsenesorScroll).fullScroll(View.FOCUS_DOWN)
                        }, 100)
                    }
                }
            }

        requireView().findViewById<ValueComapttSeekBar>(R.id.modeGsenesorSensitivitySeekbar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                // The label updates only when the user lifts their finger, not while dragging;
                // releasing at 40 shows "40%".
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    requireView().findViewById<TextView>(R.id.modeGsenesorSensitivityValue).text = "${seekBar?.progress}%"
                }

            })

        requireView().findViewById<PixelColorView>(R.id.modeGsenesorSePan)
            .setOnTouchListener { v, event ->
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // The pan must be an `ImageView` for this cast, and `getPixelColor` reads
                        // from it as one.
                        v as ImageView
                        // The returned list holds the red, green and blue values of the pixel
                        // under the touch, at indices 0 to 2.
                        val pixelColorsList = requireView().findViewById<PixelColorView>(R.id.modeGsenesorSePan).getPixelColor(v, event.x.toInt(), event.y.toInt())
                        val red = pixelColorsList[0]
                        val green = pixelColorsList[1]
                        val blue = pixelColorsList[2]
                        // A result of 0,0,0 is not sent; any other colour, such as 255,0,0, goes
                        // to `setRgb`.
                        if (red != 0 || green != 0 || blue != 0) {
                            GsensorManager.getInstance().setRgb(red, green, blue)
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // Calls `performClick` on release so the view still reports a click while
                        // being handled as a touch.
                        v?.performClick()
                    }
                }
                // Returning false leaves the event unconsumed by this listener.
                false
            }
    }

    /**
     * The bean is applied only when the fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            val gSensorBean = sceneBean as? GsensorBean
            applyBean(gSensorBean)
        }
    }

    fun applyBean(gSensorBean: GsensorBean?) {
        //灵敏度
        val seekBar = requireView().findViewById<ValueComapttSeekBar>(R.id.modeGsenesorSensitivitySeekbar)
        // The bean is cast to a non-null `GsensorBean` here, so this method needs a bean of that
        // type. One gravity value sets both the seek bar and its percent label.
        seekBar.progress = (gSensorBean as GsensorBean).gravity

        requireView().findViewById<TextView>(R.id.modeGsenesorSensitivityValue).text = "${gSensorBean.gravity}%"

        //自动
        if(gSensorBean.isAuto) {
            requireView().findViewById<SwitchCompat>(R.id.modeGsenesorAutoCheck).isChecked = true
            requireView().findViewById<PixelColorView>(R.id.modeGsenesorSePan).visibility = View.GONE
        }else{
            requireView().findViewById<SwitchCompat>(R.id.modeGsenesorAutoCheck).isChecked = false
            requireView().findViewById<PixelColorView>(R.id.modeGsenesorSePan).visibility = View.VISIBLE
        }
        //模式
        if (gSensorBean.subMode == 0) {
            requireView().findViewById<RadioButton>(R.id.modeGsensorRadioShake).isChecked = true
            requireView().findViewById<TextView>(R.id.modeGsensorTip).text =
                getString(R.string.tip_shake_text)
            requireView().findViewById<ImageView>(R.id.modeGsensorImg).setImageResource(R.drawable.shake)
        } else {
            requireView().findViewById<RadioButton>(R.id.modeGsensorRadioPingpang).isChecked = true
            requireView().findViewById<TextView>(R.id.modeGsensorTip).text =
                getString(R.string.tip_pingpang)
            requireView().findViewById<ImageView>(R.id.modeGsensorImg).setImageResource(R.drawable.juggling)
        }

    }

    override fun onSceneStop() {
    }

    override fun onSceneDestroy() {
    }
}

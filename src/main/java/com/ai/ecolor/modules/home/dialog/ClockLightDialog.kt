/*
 * Shows a centered dialog that edits a ClockLightBean through an on/off switch, a choice among
 * three modes and a brightness slider. Every control writes straight into the bound bean, so the
 * confirm button hands the listener that same mutated object and then dismisses.
 * bindClockLightBean can run before or after the views exist, because its findViewById calls are
 * null-safe. initViews reapplies the bean's state once the layout is built.
 */
package com.ai.ecolor.modules.home.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.ClockLightBean
import com.ai.ecolor.widget.dialog.CommonDialog

class ClockLightDialog :
    CommonDialog, LifecycleOwner {

    constructor(context: Context) : super(
        context,
        DialogStyle.CenterDialogStyle,
        -1f,
        -1f
    )

    var confirmListener: ClockLightConfirmListener? = null
    var clockLightBean: ClockLightBean? = null

    override fun getLayoutRes(): Int {
        return R.layout.dialog_clock_light
    }

    override fun initViews() {
        super.initViews()

        // All three mode rows start tagged "false"; applyMode later sets the chosen one to "true",
        // and nothing in this file reads the tags back.
        var clFollowLight=findViewById<ConstraintLayout>(R.id.cl_follow_light)!!
        clFollowLight.setTag("false")
        var clFollowEnviroChange=findViewById<ConstraintLayout>(R.id.cl_follow_enviro_change)!!
        clFollowEnviroChange.setTag("false")
        var clCustomLight=findViewById<ConstraintLayout>(R.id.cl_custom_light)!!
        clCustomLight.setTag("false")

        // Restores the state of a bean bound before the views existed. The slider listener is
        // registered only afterwards, so this initial progress does not pass through
        // onProgressChanged.
        clockLightBean?.let {
            applyOpenState(it.open!!)
            applyMode(it.mode!!, false)
            findViewById<SeekBar>(R.id.sb_light)?.progress = it.brightness!!
        }


        // By the time the click listener runs the switch has already toggled, so isChecked is the
        // new state to mirror into the bean and the clock settings panel.
        findViewById<SwitchCompat>(R.id.switch_open)!!.setOnClickListener {
            applyOpenState(findViewById<SwitchCompat>(R.id.switch_open)!!.isChecked )
        }

        findViewById<ConstraintLayout>(R.id.cl_follow_light)!!.setOnClickListener {
            applyMode(0, true)
        }
        findViewById<ConstraintLayout>(R.id.cl_follow_enviro_change)!!.setOnClickListener {
            applyMode(1, true)
        }
        findViewById<ConstraintLayout>(R.id.cl_custom_light)!!.setOnClickListener {
            applyMode(2, true)
        }

        findViewById<SeekBar>(R.id.sb_light)!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Shows the value followed by two spaces and a percent sign, so 40 becomes "40
                // %".
                findViewById<TextView>(R.id.tv_light_value)!!.text = "$progress"+"  %"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The bean takes the brightness only when the drag ends, not on every intermediate
                // step.
                clockLightBean?.brightness = findViewById<SeekBar>(R.id.sb_light)!!.progress

            }

        })
        findViewById<TextView>(R.id.btn_confirm)!!.setOnClickListener {
            // Notifying needs both a listener and a bean; the dialog dismisses either way.
            if (confirmListener != null) {
                clockLightBean?.let { confirmListener?.onConfirm(it) }
            }
            dismiss()
        }
    }

    fun interface ClockLightConfirmListener {
        fun onConfirm(clockLightBean: ClockLightBean)
    }

    fun setOnConfirmListener(onItemClick: ClockLightConfirmListener) {
        confirmListener = onItemClick
    }

    /**
     * A null argument installs an empty ClockLightBean, giving later control changes somewhere to
     * go, without touching the views.
     */
    fun bindClockLightBean(clockLightBean: ClockLightBean?){
        if (clockLightBean == null){
            this.clockLightBean = ClockLightBean()
        }else{
            this.clockLightBean = clockLightBean
            applyOpenState(clockLightBean.open!!)
            applyMode(clockLightBean.mode!!, false)
            findViewById<SeekBar>(R.id.sb_light)?.progress = clockLightBean.brightness!!
        }

    }

    /**
     * Updates the bean when one is bound, but the switch and the cl_clock_set visibility change
     * regardless.
     */
    fun applyOpenState(open: Boolean){
        if (open){
            clockLightBean?.open = true
            findViewById<SwitchCompat>(R.id.switch_open)?.isChecked = true
            findViewById<ConstraintLayout>(R.id.cl_clock_set)?.visibility = android.view.View.VISIBLE
        }else{
            clockLightBean?.open = false
            findViewById<SwitchCompat>(R.id.switch_open)?.isChecked = false
            findViewById<ConstraintLayout>(R.id.cl_clock_set)?.visibility = android.view.View.GONE
        }
    }

    /**
     * Marks one of three rows as selected by tag and check icon, and only mode 2 shows the
     * rl_light brightness row. Values other than 0, 1 or 2 match no branch and change nothing.
     */
    fun applyMode(mode: Int, isUpdate: Boolean){
        when(mode){
            0->{
                findViewById<ConstraintLayout>(R.id.cl_follow_light)?.setTag("true")
                findViewById<ConstraintLayout>(R.id.cl_follow_enviro_change)?.setTag("false")
                findViewById<ConstraintLayout>(R.id.cl_custom_light)?.setTag("false")
                findViewById<ImageView>(R.id.iv_slect1)?.visibility = android.view.View.VISIBLE
                findViewById<ImageView>(R.id.iv_slect2)?.visibility = android.view.View.GONE
                findViewById<ImageView>(R.id.iv_slect3)?.visibility = android.view.View.GONE
                findViewById<RelativeLayout>(R.id.rl_light)?.visibility = android.view.View.GONE
                clockLightBean?.mode = 0
            }
            1->{
                findViewById<ConstraintLayout>(R.id.cl_follow_light)?.setTag("false")
                findViewById<ConstraintLayout>(R.id.cl_follow_enviro_change)?.setTag("true")
                findViewById<ConstraintLayout>(R.id.cl_custom_light)?.setTag("false")
                findViewById<ImageView>(R.id.iv_slect1)?.visibility = android.view.View.GONE
                findViewById<ImageView>(R.id.iv_slect2)?.visibility = android.view.View.VISIBLE
                findViewById<ImageView>(R.id.iv_slect3)?.visibility = android.view.View.GONE
                findViewById<RelativeLayout>(R.id.rl_light)?.visibility = android.view.View.GONE
                clockLightBean?.mode = 1
            }
            2->{
                findViewById<ConstraintLayout>(R.id.cl_follow_light)?.setTag("false")
                findViewById<ConstraintLayout>(R.id.cl_follow_enviro_change)?.setTag("false")
                findViewById<ConstraintLayout>(R.id.cl_custom_light)?.setTag("true")
                findViewById<ImageView>(R.id.iv_slect1)?.visibility = android.view.View.GONE
                findViewById<ImageView>(R.id.iv_slect2)?.visibility = android.view.View.GONE
                findViewById<ImageView>(R.id.iv_slect3)?.visibility = android.view.View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_light)?.visibility = android.view.View.VISIBLE
                clockLightBean?.mode = 2
            }

        }
    }
}

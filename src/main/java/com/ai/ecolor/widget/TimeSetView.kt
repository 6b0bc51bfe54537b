/*
 * Compound view that shows a time as "HH : MM" and, when tapped, opens a TimeChooseDialog set to
 * mTimeBean's hour and minute. The chosen time comes back through setTime, which updates mTimeBean
 * and then the label. Other views read mTimeBean and tvTimerChooseTime directly.
 */
package com.ai.ecolor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.TimerBean

import unnamed.TimeChooseDialog

class TimeSetView constructor(context: Context,attrs:AttributeSet?, defStyleAttr:Int ,defStyleRes:Int)
    :ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    var tvTimerChooseTime : TextView? = null
    var mTimeBean : TimerBean = TimerBean()
    constructor(context: Context) : this(context,null,0)
    constructor(context: Context,attrs:AttributeSet?) : this(context,attrs,0)
    constructor(context: Context,attrs:AttributeSet?, defStyleAttr: Int): this(context,attrs,defStyleAttr,0)

    /**
     * Every secondary constructor delegates to the primary one, so this runs once per instance
     * with the attrs passed in.
     */
    init {
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.merge_timer_choose,this)
        tvTimerChooseTime = findViewById(R.id.tvTimerChooseTime)

        setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {

                showTimePicker(context,this@TimeSetView,v)
            }
        })
    }

    private fun showTimePicker(context: Context,owner:TimeSetView,v:View?) {
        val timePickerBuilder = TimeChooseDialog.Builder(context)
        timePickerBuilder.setTime(mTimeBean.h,mTimeBean.m)
        timePickerBuilder.setOnTimeSelectedListener(object : TimeChooseDialog.OnTimeSelectedListener {
            override fun onTimeSelected(hourOfDay: Int, minOfHour: Int) {
                // Goes through setTime so the chosen values reach both mTimeBean and the label.
                owner.setTime(hourOfDay,minOfHour)
            }

        })

        val dialog = timePickerBuilder.create()

        dialog.show()

    }

    /**
     * Stores the values first and formats from mTimeBean, so the bean and the label agree after
     * each call.
     */
    fun setTime(hour:Int,minute:Int){
        mTimeBean.h = hour
        mTimeBean.m = minute



        // Values below 10 get a leading zero: hour 7 and minute 5 give "07 : 05", while 12 and 30
        // give "12 : 30".
        val hours = if (mTimeBean.h < 10 ) {"0"+mTimeBean.h} else { ""+ mTimeBean.h}
        val minutes = if (mTimeBean.m < 10 ) {"0"+mTimeBean.m} else ""+ mTimeBean.m



        tvTimerChooseTime?.text = hours+ " : " + minutes
    }


}

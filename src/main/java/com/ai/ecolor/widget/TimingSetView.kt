/*
 * Timer setting panel that combines a switch, a TimeSetView and a WeekRepeatChooseView, and hands
 * their values to OnSaveListener when the save text is tapped. When on, the switch shows groupOpen
 * and hides groupClose, and when off it does the reverse and refreshes the summary labels from the
 * child views. setTimerData loads a GroupSimgleTimerBean into the child views and the switch, and
 * the save callback reads those same child views back.
 */
package com.ai.ecolor.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.GroupSimgleTimerBean

import unnamed.Logger

class TimingSetView constructor(context: Context,attrs:AttributeSet?, defStyleAttr:Int ,defStyleRes:Int)
    :ConstraintLayout(context, attrs, defStyleAttr, defStyleRes){
    var title : String? = null
    var dtGroupSwitch : TextView? = null
    var scSwitch : SwitchCompat? = null
    var tsvSelect : TimeSetView? = null
    var wrcSelect : WeekRepeatChooseView? = null
    var tvSave : TextView? = null
    var groupOpen:Group? = null
    var groupClose:Group? = null
    var tvTimerTime:TextView? = null
    var tvRepet:TextView? = null
    //回调接口
    var iSaveCallBackListener:OnSaveListener? = null

    constructor(context: Context) : this(context,null,0)
    constructor(context: Context,attrs: AttributeSet?) : this(context,attrs,0)
    constructor(context: Context,attrs: AttributeSet?, defStyleAttr: Int): this(context,attrs,defStyleAttr,0)
    interface OnSaveListener{
        fun onSave(scSwitch:Boolean,hourOfDay:Int,minOfHour:Int, weeks: Int);
    }

    init {
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        // If reading the attributes throws, the error is logged and title stays null; finally
        // recycles the array in both cases.
        var typedArray: TypedArray? = null
        try {
            typedArray = context.obtainStyledAttributes(attrs,R.styleable.TimingSetView,0,0)
            title = typedArray.getString(R.styleable.TimingSetView_timing_set_title)
        }catch (e:Exception){
            Logger.e(e)
        } finally {
            typedArray?.recycle()
        }

        LayoutInflater.from(context).inflate(R.layout.include_timer_setting,this)

        dtGroupSwitch = findViewById(R.id.dtGroupSwitch)
        // A null title shows as empty text.
        dtGroupSwitch?.text = title
        scSwitch = findViewById(R.id.scSwitch)
        tsvSelect = findViewById(R.id.tsvSelect)
        wrcSelect = findViewById(R.id.wrcSelect)
        tvSave = findViewById(R.id.tvSave)

        groupOpen = findViewById(R.id.groupOpen)
        groupClose = findViewById(R.id.groupClose)

        tvTimerTime = findViewById(R.id.tvTimerTime)
        tvRepet = findViewById(R.id.tvRepet)

        // Fills the labels once from the child views' initial state, before any listener is
        // attached.
        refreshLabels()
        scSwitch?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton, isOpen ->

            setGroupVisibility(isOpen)
        })

        tvSave?.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View) {

                // With no listener set the tap does nothing. Missing child views are sent as
                // false, 0, 0 and 0, and the time comes from tsvSelect's mTimeBean, not from its
                // label.
                iSaveCallBackListener?.onSave(scSwitch?.isChecked?:false,tsvSelect?.mTimeBean?.h?:0,tsvSelect?.mTimeBean?.m?:0,wrcSelect?.getDayMask()?:0)
            }
        })
    }


    fun setGroupVisibility(isOpen:Boolean){
        if (isOpen){
            groupOpen?.visibility = View.VISIBLE
            groupClose?.visibility = View.GONE
        }else{
            groupOpen?.visibility = View.GONE
            groupClose?.visibility = View.VISIBLE

        }

        // Labels are refreshed only when switching to the closed state.
        if (!isOpen)
            refreshLabels()
    }


    fun refreshLabels(){
        // Copies the text as TimeSetView shows it, e.g. "07 : 05"; "00:00" is used only when that
        // view or its text is null.
        tvTimerTime?.text = tsvSelect?.tvTimerChooseTime?.text?:"00:00"
        tvRepet?.text = wrcSelect?.describeDays(context)
    }

    fun setTimerData(simgleTimerBean: GroupSimgleTimerBean?){
        simgleTimerBean?.let {
            tsvSelect?.setTime(it.hour,it.min)
            wrcSelect?.setDayMask(simgleTimerBean.dayMask)
            val on = it.switch == 1
            // Setting isChecked fires OnCheckedChangeListener only when the state changes. So when
            // the switch already matches, this branch applies the groups and labels directly;
            // otherwise the listener calls setGroupVisibility.
            if (on == scSwitch?.isChecked){
               setGroupVisibility(on)
            }else
                scSwitch?.isChecked=on

        }
    }
}

package com.ai.ecolor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.AlarmAwakenBean

/**
 * One alarm slot of the wake-up lamp (AlarmClockActivity): its name, time and on/off switch, and a
 * panel (opened by tapping the row) to set the time. The switch reports onAlarmChanged(bean, false),
 * saving the panel reports onAlarmChanged(bean, true); setAlarmAwakenOpen(false) closes the panel.
 */
class AlarmAwakenView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    interface OnAlarmChangeListener {
        fun onAlarmChanged(awakenBean: AlarmAwakenBean, isOpen: Boolean)
    }

    private var bean = AlarmAwakenBean()
    private var listener: OnAlarmChangeListener? = null
    private var showing = false
    private val pad = (12 * resources.displayMetrics.density).toInt()
    private val title = TextView(context).apply { textSize = 16f }
    private val time = TextView(context).apply { textSize = 16f; setPadding(pad, 0, pad, 0) }
    private val switch = SwitchCompat(context)
    private val hour = NumberPicker(context).apply { minValue = 0; maxValue = 23 }
    private val minute = NumberPicker(context).apply { minValue = 0; maxValue = 59 }
    private val panel = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL; visibility = View.GONE }

    init {
        orientation = VERTICAL
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL; setPadding(pad, pad, pad, pad) }
        row.addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(time)
        row.addView(switch)
        row.setOnClickListener { setAlarmAwakenOpen(panel.visibility != View.VISIBLE) }
        addView(row)
        val save = Button(context).apply { setText(R.string.alarm_save) }
        panel.addView(hour)
        panel.addView(minute)
        panel.addView(save)
        addView(panel)
        switch.setOnCheckedChangeListener { _, checked ->
            if (showing) return@setOnCheckedChangeListener
            bean.open = checked
            listener?.onAlarmChanged(bean, false)
        }
        save.setOnClickListener {
            bean.h = hour.value
            bean.m = minute.value
            showTime()
            listener?.onAlarmChanged(bean, true)
        }
        setAlarmType(1, bean)
    }

    /** Shows [alarm] in the slot of [type]: 1 sunrise, 2 falling asleep, 3 and 4 the alarms. */
    fun setAlarmType(type: Int, alarm: AlarmAwakenBean) {
        bean = alarm.apply { this.type = type }
        title.setText(when (type) {
            1 -> R.string.alarm_sunrise
            2 -> R.string.alarm_sleep
            3 -> R.string.alarm_one
            else -> R.string.alarm_two
        })
        showing = true
        switch.isChecked = alarm.open
        showing = false
        hour.value = alarm.h.coerceIn(0, 23)
        minute.value = alarm.m.coerceIn(0, 59)
        showTime()
    }

    private fun showTime() {
        time.text = String.format("%02d:%02d", bean.h, bean.m)
    }

    fun getAlarm() = bean

    fun setViewClick(listener: OnAlarmChangeListener) {
        this.listener = listener
    }

    /** Opens or closes the time panel. */
    fun setAlarmAwakenOpen(open: Boolean) {
        panel.visibility = if (open) View.VISIBLE else View.GONE
    }
}

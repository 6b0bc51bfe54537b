/*
 * Presents seven day-of-week check boxes, inflated from a merge layout straight into this
 * ConstraintLayout, and converts their state to and from a 7-bit mask. In the mask, Monday is bit
 * 0x01 and each following day doubles the value, up to Sunday at 0x40. getDayMask and setDayMask
 * are inverses for any mask from 0 to 0x7F. describeDays turns the same state into a readable
 * label. All three methods use safe calls, so a box that is missing from the layout is skipped
 * rather than causing a crash.
 */
package com.ai.ecolor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R

class WeekRepeatChooseView : ConstraintLayout {

  companion object {
  }

  /**
   * These are public and nullable. They are assigned in initViews and stay null if the layout
   * lacks the matching id.
   */
  var timerChooseWeekMon: CheckBox? = null
  var timerChooseWeekTue: CheckBox? = null
  var timerChooseWeekWed: CheckBox? = null
  var timerChooseWeekThu: CheckBox? = null
  var timerChooseWeekFri: CheckBox? = null
  var timerChooseWeekSat: CheckBox? = null
  var timerChooseWeekSun: CheckBox? = null

  constructor(context: Context) : this(context, null, 0)

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(
    context,
    attrs,
    defStyle,
    0
  )

  /**
   * Every other constructor chains into this one, so initViews runs exactly once per instance.
   */
  constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int,
    defStyleRes: Int
  ) : super(context, attrs, defStyleAttr, defStyleRes) {
    initViews(context, attrs)
  }

  private fun initViews(context: Context, attrs: AttributeSet?) {
    LayoutInflater.from(context).inflate(R.layout.merge_week_repeat_choose, this)
    timerChooseWeekMon = findViewById(R.id.timerChooseWeekMon)

    timerChooseWeekTue = findViewById(R.id.timerChooseWeekTue)
    timerChooseWeekWed = findViewById(R.id.timerChooseWeekWed)
    timerChooseWeekThu = findViewById(R.id.timerChooseWeekThu)
    timerChooseWeekFri = findViewById(R.id.timerChooseWeekFri)
    timerChooseWeekSat = findViewById(R.id.timerChooseWeekSat)
    timerChooseWeekSun = findViewById(R.id.timerChooseWeekSun)
  }

  /** 获取星期掩码. */
  fun getDayMask(): Int {
    // Each checked day ORs in its own bit. For example, Monday, Wednesday and Sunday give
    // 0x01|0x04|0x40 = 0x45 (69). With no day checked, the result is 0.
    var mask = 0

    if (timerChooseWeekMon?.isChecked == true) mask = mask or 0x01
    if (timerChooseWeekTue?.isChecked == true) mask = mask or 0x02
    if (timerChooseWeekWed?.isChecked == true) mask = mask or 0x04
    if (timerChooseWeekThu?.isChecked == true) mask = mask or 0x08
    if (timerChooseWeekFri?.isChecked == true) mask = mask or 0x10
    if (timerChooseWeekSat?.isChecked == true) mask = mask or 0x20
    if (timerChooseWeekSun?.isChecked == true) mask = mask or 0x40

    return mask
  }

  /** 获取选中星期的显示文本. */
  fun describeDays(context: Context): String {
    // Days are appended in Monday-to-Sunday order, and every day except Sunday is followed by a
    // space. So Monday plus Wednesday gives the two names with a trailing space, while Saturday
    // plus Sunday gives none.
    val showName = StringBuilder()

    if (timerChooseWeekMon?.isChecked == true) {
      showName.append(context.getString(R.string.weak_mon))
      showName.append(" ")
    }
    if (timerChooseWeekTue?.isChecked == true) {
      showName.append(context.getString(R.string.week_tue))
      showName.append(" ")
    }
    if (timerChooseWeekWed?.isChecked == true) {
      showName.append(context.getString(R.string.week_wed))
      showName.append(" ")
    }
    if (timerChooseWeekThu?.isChecked == true) {
      showName.append(context.getString(R.string.week_thu))
      showName.append(" ")
    }
    if (timerChooseWeekFri?.isChecked == true) {
      showName.append(context.getString(R.string.week_fri))
      showName.append(" ")
    }
    if (timerChooseWeekSat?.isChecked == true) {
      showName.append(context.getString(R.string.week_sat))
      showName.append(" ")
    }
    if (timerChooseWeekSun?.isChecked == true) {
      showName.append(context.getString(R.string.week_sun))
    }
    // With no day checked, the label falls back to the not_repeat string instead of being empty.
    if (showName.isEmpty()) {
      showName.append(context.getString(R.string.not_repeat))
    }
    return showName.toString()
  }

  /** 设置星期掩码. */
  fun setDayMask(dayMask: Int) {
    // Each box is set explicitly, so earlier selections are cleared. Bits above 0x40 are ignored.
    // For example, 0x45 checks Monday, Wednesday and Sunday and unchecks the other four.
    timerChooseWeekMon?.isChecked = ((dayMask and 0x01) == 0x01)
    timerChooseWeekTue?.isChecked = ((dayMask and 0x02) == 0x02)
    timerChooseWeekWed?.isChecked = ((dayMask and 0x04) == 0x04)
    timerChooseWeekThu?.isChecked = ((dayMask and 0x08) == 0x08)
    timerChooseWeekFri?.isChecked = ((dayMask and 0x10) == 0x10)
    timerChooseWeekSat?.isChecked = ((dayMask and 0x20) == 0x20)
    timerChooseWeekSun?.isChecked = ((dayMask and 0x40) == 0x40)
  }
}

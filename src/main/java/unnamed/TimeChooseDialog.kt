/*
 * Builds a TimePickerDialog from a small builder that stores the time and listener. create makes a
 * new 24-hour dialog from them on each call, opening at 00:00 unless setTime was called.
 */
package unnamed

import android.app.TimePickerDialog
import android.content.Context

/** Picks an hour and minute (24-hour clock) and reports them to the listener. */
object TimeChooseDialog {
    interface OnTimeSelectedListener {
        fun onTimeSelected(hourOfDay: Int, minOfHour: Int)
    }

    class Builder(private val context: Context) {
        private var hour = 0
        private var minute = 0
        private var listener: OnTimeSelectedListener? = null

        /** The time the picker opens at. */
        fun setTime(hour: Int, minute: Int) = apply { this.hour = hour; this.minute = minute }

        fun setOnTimeSelectedListener(listener: OnTimeSelectedListener?) = apply { this.listener = listener }

        /**
         * The listener is read when the user sets the time; with none set, the choice is dropped.
         */
        fun create(): TimePickerDialog =
            TimePickerDialog(context, { _, h, m -> listener?.onTimeSelected(h, m) }, hour, minute, true)
    }
}

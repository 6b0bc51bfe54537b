/*
 * create builds a NumberPicker over the option labels. It preselects the current value and returns
 * an AlertDialog whose OK button reports the label under the wheel. Cancel reports nothing.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.widget.NumberPicker

/** Picks one of a list of labels ("10 mins", "15 mins"...) and reports it to the listener. */
object MinutePickerDialog {
    interface OnMinuteSelectedListener {
        fun onMinuteSelected(min: String)
    }

    class Builder(private val context: Context) {
        private var options: List<String> = emptyList()
        private var current: String? = null
        private var listener: OnMinuteSelectedListener? = null

        fun setOptions(options: List<String>) = apply { this.options = options }

        /** The label the picker opens at; its leading number is matched when the text differs. */
        fun setCurrentValue(value: String?) = apply { current = value }

        fun setListener(listener: OnMinuteSelectedListener?) = apply { this.listener = listener }

        fun create(): AlertDialog {
            val picker = NumberPicker(context).apply {
                if (options.isNotEmpty()) {
                    // Clearing the labels before changing the range keeps the picker from indexing
                    // a label array shorter than its new range.
                    displayedValues = null
                    minValue = 0
                    maxValue = options.size - 1
                    displayedValues = options.toTypedArray()
                    val number = current?.takeWhile { it.isDigit() }
                    // Example: options "10 mins" and "15 mins" with current "15 minutes" fail the
                    // exact match, but the leading "15" picks index 1. A null or unmatched value
                    // falls back to 0.
                    value = options.indexOf(current).takeIf { it >= 0 }
                        ?: options.indexOfFirst { it.takeWhile { c -> c.isDigit() } == number }.coerceAtLeast(0)
                }
                // Set after the range, because changing min or max makes the picker recompute its
                // own wrapping.
                wrapSelectorWheel = false
            }
            return AlertDialog.Builder(context).setView(picker)
                .setPositiveButton(android.R.string.ok) { _, _ -> options.getOrNull(picker.value)?.let { listener?.onMinuteSelected(it) } }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
        }
    }
}

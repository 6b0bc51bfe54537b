/*
 * Shows a bottom dialog whose NumberPicker lists strings. The Builder fills in the title, the
 * options, the starting option and the listener, and initViews loads them into the title and the
 * wheel. The wheel's value is an index into the same list, so confirm maps it back to its string
 * before calling the listener; cancel only dismisses.
 */
package unnamed

import android.content.Context
import android.widget.NumberPicker
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.widget.dialog.CommonDialog

/** A wheel of text options (e.g. "25 min") with a title; confirm reports the option on the wheel. */
class WheelPickerDialog(context: Context) : CommonDialog(context, DialogStyle.PullFromBottonDialogStyle, 1f, -1f) {

    interface OnSelectListener {
        fun onSelect(min: String)
    }

    /**
     * These are set by Builder.create and read by initViews, so they must hold their values before
     * initViews runs.
     */
    private var title: String? = null
    private var data: List<String> = emptyList()
    private var selected: String? = null
    private var listener: OnSelectListener? = null

    override fun getLayoutRes(): Int = R.layout.dialog_wheel_picker

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle)!!.text = title
        findViewById<NumberPicker>(R.id.npWheel)!!.apply {
            // Cleared first, so the new range is not checked against a displayed array of a
            // different length.
            displayedValues = null
            minValue = 0
            // Three options give a maximum of 2. An empty list gives 0 with one blank entry below,
            // so the picker still has a valid range.
            maxValue = maxOf(data.size - 1, 0)
            displayedValues = if (data.isEmpty()) arrayOf("") else data.toTypedArray()
            wrapSelectorWheel = false
            // Stops the picker's own text field from taking focus, so touching the wheel does not
            // bring up the keyboard.
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            // An option not in the list leaves the wheel on the first one.
            value = maxOf(data.indexOf(selected), 0)
        }
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<TextView>(R.id.tvNo)!!.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvYes)!!.setOnClickListener {
            dismiss()
            // Because getOrNull is used, an empty list, where the wheel shows only the blank
            // entry, calls no listener.
            data.getOrNull(findViewById<NumberPicker>(R.id.npWheel)!!.value)?.let { listener?.onSelect(it) }
        }
    }

    class Builder(private val context: Context) {
        private var title: String? = null
        private var data: List<String> = emptyList()
        private var selected: String? = null
        private var listener: OnSelectListener? = null

        fun setTitle(title: String?) = apply { this.title = title }
        /**
         * The list is copied, so later changes to the caller's list do not reach the dialog.
         */
        fun setData(data: List<String>) = apply { this.data = data.toList() }
        /** The option the wheel opens on. */
        fun setSelected(option: String?) = apply { selected = option }
        fun setOnSelectListener(listener: OnSelectListener?) = apply { this.listener = listener }

        fun create(): WheelPickerDialog = WheelPickerDialog(context).also {
            it.title = title
            it.data = data
            it.selected = selected
            it.listener = listener
        }
    }
}

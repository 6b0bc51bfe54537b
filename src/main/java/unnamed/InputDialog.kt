/*
 * Only the nested Builder can create the dialog, since the constructor is private. The setters
 * just store values; create builds a vertical layout of optional label, the EditText and an
 * optional type line. It then wires the buttons and cancel listener. Nothing is read back from the
 * field until the positive button is tapped.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.text.InputFilter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * A dialog with one text field: title, optional label above it, hint, initial text, length limit,
 * and an optional "type" line below it. The positive button hands the trimmed text on.
 */
class InputDialog private constructor(context: Context) : AlertDialog(context) {
    interface OnConfirmListener {
        fun onConfirm(value: String)
    }

    interface OnCancelListener {
        fun onCancel(dialog: DialogInterface)
    }

    /**
     * Each setter returns the builder, so calls chain and end with create.
     */
    class Builder(private val context: Context) {
        private var title: String? = null
        private var label: String? = null
        private var hint: String? = null
        private var inputText: String? = null
        private var typeLabel: String? = null
        private var typeText: String? = null
        /**
         * 0 or less means no length limit is applied.
         */
        private var maxLength = 0
        /**
         * The confirm text defaults to the platform's OK string until setPositiveButton replaces
         * it.
         */
        private var confirmText: String = context.getString(android.R.string.ok)
        private var confirmListener: OnConfirmListener? = null
        private var cancelListener: OnCancelListener? = null

        fun setTitle(title: String) = apply { this.title = title }
        fun setLabel(label: String) = apply { this.label = label }
        fun setHint(hint: String) = apply { this.hint = hint }
        /**
         * The resource is resolved at once, so the hint is stored as plain text.
         */
        fun setHint(@StringRes hint: Int) = setHint(context.getString(hint))
        fun setInputText(text: String) = apply { inputText = text }
        fun setTypeLabel(label: String) = apply { typeLabel = label }
        fun setTypeText(text: String) = apply { typeText = text }
        fun setMaxLength(length: Int) = apply { maxLength = length }
        fun setOnCancelListener(listener: OnCancelListener) = apply { cancelListener = listener }

        fun setPositiveButton(text: String, listener: OnConfirmListener) = apply {
            confirmText = text
            confirmListener = listener
        }

        fun create(): InputDialog {
            val dialog = InputDialog(context)
            // 16 dp in pixels, e.g. 48 px at density 3; the top padding is half of that and the
            // bottom is 0.
            val pad = (16 * context.resources.displayMetrics.density).toInt()
            val edit = EditText(context).apply {
                hint = this@Builder.hint
                // A null initial text leaves the field empty.
                setText(inputText)
                if (maxLength > 0) filters = arrayOf(InputFilter.LengthFilter(maxLength))
            }
            dialog.setView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(pad, pad / 2, pad, 0)
                // The label line is added only when a label was set.
                label?.let { addView(TextView(context).apply { text = it }) }
                addView(edit)
                // The line appears only when typeText is set; for example, typeLabel "Type" and
                // typeText "A" give "Type: A", and without a label just "A".
                typeText?.let { addView(TextView(context).apply { text = listOfNotNull(typeLabel, it).joinToString(": ") }) }
            })
            dialog.setTitle(title)
            // The text is read when the button is tapped and trimmed, so "  Lamp  " is reported as
            // "Lamp"; without a listener the tap just closes the dialog.
            dialog.setButton(BUTTON_POSITIVE, confirmText) { _, _ -> confirmListener?.onConfirm(edit.text.toString().trim()) }
            // Cancelling, rather than dismissing, makes the negative button reach the cancel
            // listener just as back or a tap outside would.
            dialog.setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { d, _ -> d.cancel() }
            cancelListener?.let { l -> dialog.setOnCancelListener { l.onCancel(it) } }
            return dialog
        }
    }
}

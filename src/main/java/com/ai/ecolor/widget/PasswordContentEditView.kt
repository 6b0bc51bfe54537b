package com.ai.ecolor.widget

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import com.ai.ecolor.R

/** A password field: the typed characters are hidden; text is what was typed, untrimmed. */
class PasswordContentEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val contentEdit = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        setHint(R.string.password)
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
    }

    init {
        orientation = HORIZONTAL
        addView(contentEdit)
    }

    var text: String
        get() = contentEdit.text.toString()
        set(value) {
            contentEdit.setText(value)
            contentEdit.setSelection(value.length)
        }

    fun clearContentFocus() {
        contentEdit.clearFocus()
    }
}

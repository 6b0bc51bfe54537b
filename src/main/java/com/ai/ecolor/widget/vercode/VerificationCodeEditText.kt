/*
 * An EditText that accepts up to six digits and reports every text change to one listener, plus
 * the whole code whenever an insertion leaves exactly six characters.
 */
package com.ai.ecolor.widget.vercode

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import unnamed.VerificationCodeInput

/** Takes the 6-digit code the server mails; each edit is reported, and the code once all digits are in. */
class VerificationCodeEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs), VerificationCodeInput {
    private var listener: VerificationCodeInput.OnVerificationCodeChangedListener? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        // The filter cuts input longer than CODE_LENGTH, so the length never exceeds six.
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        letterSpacing = 0.5f
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                listener?.onCodeChanged(s, start, before, count)
                // count > 0 limits this to insertions. Typing the sixth digit fires it, a deletion
                // never does, and overwriting a digit in a full code fires it again.
                if (s.length == CODE_LENGTH && count > 0) listener?.onCodeComplete(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun setOnVerificationCodeChangedListener(listener: VerificationCodeInput.OnVerificationCodeChangedListener?) {
        this.listener = listener
    }

    companion object {
        const val CODE_LENGTH = 6
    }
}

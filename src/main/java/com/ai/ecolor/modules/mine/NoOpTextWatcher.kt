/*
 * Provides a TextWatcher whose three callbacks all do nothing, used on the feedback content field.
 */
package com.ai.ecolor.modules.mine

import android.text.Editable
import android.text.TextWatcher

class NoOpTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

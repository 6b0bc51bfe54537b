/*
 * Shows a full-width input bar pinned to the bottom, with wrap-content height when the context is
 * an Activity. It has an edit field, an optional initial text and hint, and a send button. Send is
 * only enabled while the field is not empty. Pressing it cancels the dialog and reports true with
 * the trimmed text.
 */
package com.ai.ecolor.widget.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.ai.lib.base.R

internal class SimpleInputEditConfirmDialog(context: Context, private val layoutRes: Int = R.layout.dialog_simple_input_edit_confirm, val hint: String? = null, val initialText: String? = null, var focusOnShow: Boolean = true, var listener: CommonDialog.OnResultWithDataListener?=null)
    : CommonDialog(context, CommonDialog.DialogStyle.PullFromBottonDialogStyle, 1f, -1f) {

    override fun initViews() {
        super.initViews()

        initialText?.let {
            findViewById<EditText>(R.id.cetContext)!!.setText(it)
        }

        hint?.let {
            findViewById<EditText>(R.id.cetContext)!!.hint = it
        }

        // Asks for the soft keyboard to be visible when the window gains focus.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

    }

    @LayoutRes
    override fun getLayoutRes() : Int = layoutRes

    override fun initListeners() {
        super.initListeners()

        findViewById<TextView>(R.id.tvSend)!!.setOnClickListener {
            cancel()
            listener?.onResult(true, findViewById<EditText>(R.id.cetContext)!!.text.trim().toString())
        }

        // The watcher is added in initListeners, after initViews has set the initial text. It
        // therefore never sees that text, and tvSend keeps its layout-defined enabled state until
        // the user edits.
        findViewById<EditText>(R.id.cetContext)!!.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The check uses the untrimmed length, so "  " enables send but still delivers an
                // empty string after trimming.
                findViewById<TextView>(R.id.tvSend)!!.isEnabled = (s?.length ?: 0) > 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        if (focusOnShow) {
            findViewById<EditText>(R.id.cetContext)?.requestFocus()
            setOnShowListener {
                val editText = findViewById<EditText>(R.id.cetContext)
                editText?.postDelayed({
                    findViewById<EditText>(R.id.cetContext)?.requestFocus()
                }, 50)
            }
        }
    }
}

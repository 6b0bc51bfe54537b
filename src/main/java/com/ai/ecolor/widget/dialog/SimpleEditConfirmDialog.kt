/*
 * Shows a centered dialog with an optional title, an edit field with optional initial text and
 * hint, and No/Yes buttons. It uses the style that allows the soft keyboard. Yes reports true with
 * the trimmed input, No reports false with null.
 */
package com.ai.ecolor.widget.dialog

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.ai.lib.base.R

internal class SimpleEditConfirmDialog(context: Context, private val layoutRes: Int = R.layout.dialog_simple_edit_confirm, val title: String? = null, val hint: String? = null, val initialText: String? = null, var focusOnShow: Boolean = true, var listener: CommonDialog.OnResultWithDataListener?=null) : CommonDialog(context, CommonDialog.DialogStyle.CenterDialogStyleShowSoft, -1f, -1f) {

    override fun initViews() {
        super.initViews()

        title?.let {
            findViewById<TextView>(R.id.tvTitle)!!.setText(it)
        }

        initialText?.let {
            findViewById<EditText>(R.id.cetContext)!!.setText(it)
        }

        hint?.let {
            findViewById<EditText>(R.id.cetContext)!!.hint = it
        }
    }

    @LayoutRes
    override fun getLayoutRes() : Int = layoutRes

    override fun initListeners() {
        super.initListeners()

        findViewById<TextView>(R.id.tvNo)!!.setOnClickListener {
            // cancel() runs any cancel listener and then dismisses, so callers also see this as a
            // cancel.
            cancel()
            listener?.onResult(false, null)
        }

        findViewById<TextView>(R.id.tvYes)!!.setOnClickListener {
            cancel()
            // The input is trimmed before it is passed on, e.g. "  red " becomes "red".
            listener?.onResult(true, findViewById<EditText>(R.id.cetContext)!!.text.trim().toString())
        }

        if (focusOnShow) {
            findViewById<EditText>(R.id.cetContext)?.requestFocus()
            // Focus is asked for again 50 ms after the dialog shows. This replaces any show
            // listener set earlier, and a later setOnShowListener replaces this one.
            setOnShowListener {
                val editText = findViewById<EditText>(R.id.cetContext)
                editText?.postDelayed({
                    findViewById<EditText>(R.id.cetContext)?.requestFocus()
                }, 50)
            }
        }
    }
}

/*
 * Shows a centered yes/no dialog with a message. Each button dismisses the dialog and then reports
 * false for No or true for Yes. A custom layout must contain tvContext, tvNo and tvYes.
 */
package com.ai.ecolor.widget.dialog

import android.content.Context
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.ai.lib.base.R

internal open class SimpleConfirmDialog(context: Context,
                                        private val layoutRes: Int = R.layout.dialog_simple_confirm,
                                        var message: String?=null, var listener: CommonDialog.OnResultListener?=null) : CommonDialog(context, CommonDialog.DialogStyle.CenterDialogStyle, -1f, -1f) {

    override fun initViews() {
        super.initViews()

        findViewById<TextView>(R.id.tvContext)!!.setText(message)
    }

    @LayoutRes
    override fun getLayoutRes() : Int = layoutRes

    override fun initListeners() {
        super.initListeners()

        findViewById<TextView>(R.id.tvNo)!!.setOnClickListener {
            // The dialog is dismissed before the listener runs, so the listener sees it already
            // closing.
            dismiss()
            listener?.onResult(false)
        }

        findViewById<TextView>(R.id.tvYes)!!.setOnClickListener {
            dismiss()
            listener?.onResult(true)
        }
    }
}

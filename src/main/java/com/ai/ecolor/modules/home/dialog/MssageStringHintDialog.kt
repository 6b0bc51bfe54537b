/*
 * A hint dialog that shows a fixed message and closes only through its close icon handler here;
 * the layout must provide ivClose or initViews throws on the assertion.
 */
package com.ai.ecolor.modules.home.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.ai.ecolor.R
import com.ai.ecolor.widget.dialog.CommonDialog

class MssageStringHintDialog(context: Context) : CommonDialog(context, CommonDialog.DialogStyle.CenterDialogStyle, -1f, -1f) {

    override fun getLayoutRes(): Int {
        return R.layout.dialog_message_string_hintt
    }

    override fun initViews() {
        super.initViews()

        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener { v -> onCloseClick(v) }
    }

    /**
     * 关闭
     */
    private fun onCloseClick(v: View?) {
        dismiss()
    }

}

/*
 * A confirmation dialog about a group device disconnect that cannot be dismissed by back press or
 * an outside touch, so the user must use its buttons; its text can be replaced after creation.
 */
package com.ai.ecolor.modules.home.dialog

import android.content.Context
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.widget.dialog.CommonDialog
import com.ai.ecolor.widget.dialog.SimpleConfirmDialog

internal class GroupDeviceDisconnectDialog(context: Context, content: String?, listener: CommonDialog.OnResultListener?) : SimpleConfirmDialog(
    context, R.layout.dialog_group_device_disconnect, content, listener
) {

    override fun initViews() {
        super.initViews()
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Updates both the stored message and the shown text, so both stay in step; the layout must
     * contain tvContext.
     */
    fun setContent(content: String?) {
        message = content
        findViewById<TextView>(R.id.tvContext)!!.text = content
    }
}

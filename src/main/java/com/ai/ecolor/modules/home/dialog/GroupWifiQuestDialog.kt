/*
 * An informational dialog for a group Wi-Fi question whose only action, the confirm text, closes
 * it; the layout must provide tvConfirm for initViews to succeed.
 */
package com.ai.ecolor.modules.home.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.widget.dialog.CommonDialog

class GroupWifiQuestDialog(context: Context) : CommonDialog(context, CommonDialog.DialogStyle.CenterDialogStyle, -1f, -1f) {

    override fun getLayoutRes(): Int {
        return R.layout.dialog_group_wifi_quest
    }

    override fun initViews() {
        super.initViews()

        findViewById<TextView>(R.id.tvConfirm)!!.setOnClickListener { v -> onConfirmClick(v) }
    }

    /**
     * 确定
     */
    private fun onConfirmClick(v: View?) {
        dismiss()
    }
}

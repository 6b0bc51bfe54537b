/*
 * Asks the user to confirm a group configuration. The yes and no buttons dismiss the dialog and
 * report true or false to the OnResultListener, while the no-support link opens
 * GroupLowerDeviceGuidDialog on top without closing this dialog.
 */
package com.ai.ecolor.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.widget.dialog.CommonDialog

class GroupConfirmConfigTipDialog(private var mContext: Context,  val listener: CommonDialog.OnResultListener?) :
    CommonDialog(mContext, CommonDialog.DialogStyle.CenterDialogStyle, -1F,-1F) {
    override fun getLayoutRes(): Int {
        return R.layout.dialog_group_confirm_config_tip
    }

    override fun initListeners() {
        super.initListeners()
        // Each !! throws if the layout lacks that id.
        findViewById<TextView>(R.id.tvNo)!!.setOnClickListener(this::onNoClick)
        findViewById<TextView>(R.id.tvYes)!!.setOnClickListener(this::onYesClick)
        findViewById<TextView>(R.id.tvNoSupport)!!.setOnClickListener(this::onNoSupportClick)
    }

    fun onNoClick(v: View?) {
        dismiss()
        listener?.onResult(false)
    }

    fun onYesClick(v: View?) {
        dismiss()
        listener?.onResult(true)
    }

    fun onNoSupportClick(v: View?) {
        GroupLowerDeviceGuidDialog(getHostContext()).show()
    }

    fun getHostContext(): Context {
        return mContext
    }

}

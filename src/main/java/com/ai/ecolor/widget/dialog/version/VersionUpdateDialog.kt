/*
 * Adds cancel and update buttons to the version dialog. Update opens the app store through
 * AppUpdateHelper, and cancel dismisses the dialog. When the bean reports a forced update, the
 * cancel button is hidden and neither back nor an outside touch closes the dialog, so updating is
 * the only action left. The super calls run first, so the version texts are filled before the
 * forced-update check.
 */
package com.ai.ecolor.widget.dialog.version

import android.content.Context
import android.view.View
import android.widget.TextView

import com.ai.ecolor.net.bean.ApkVersionBean
import com.ai.ecolor.version.R

import unnamed.AppUpdateHelper

open class VersionUpdateDialog(context: Context, private val updateBean: ApkVersionBean): LastVersionUpdateDialog(context, updateBean) {

    override fun getLayoutRes(): Int {
        return R.layout.dialog_version_update
    }

    override fun initViews() {
        super.initViews()
        if (getVersionBean().isFouceUpdate()) {
            findViewById<TextView>(R.id.tvCancel)!!.visibility = View.GONE
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<TextView>(R.id.tvCancel)!!.setOnClickListener { onCancelClick(this, it) }
        findViewById<TextView>(R.id.tvUpdate)!!.setOnClickListener { onUpdateClick(this, it) }
    }

    /**
     * Returns the same object passed to the parent constructor, so the parent's text setup and the
     * forced-update check read one bean.
     */
    override fun getVersionBean() = updateBean

    companion object {
        private fun onUpdateClick(self: VersionUpdateDialog, it: View){
            AppUpdateHelper.openAppStore(self.context)
        }
        @Suppress("UNUSED_PARAMETER")
        private fun onCancelClick(self: VersionUpdateDialog, it: View){
            self.dismiss()
        }
    }

}

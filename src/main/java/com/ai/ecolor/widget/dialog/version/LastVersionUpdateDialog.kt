/*
 * Centered dialog that shows an ApkVersionBean's version and update notes. initViews reads the
 * bean through getVersionBean, so a subclass can supply its own bean and layout, as long as that
 * layout has both text views.
 */
package com.ai.ecolor.widget.dialog.version

import android.content.Context
import android.widget.TextView

import com.ai.ecolor.net.bean.ApkVersionBean
import com.ai.ecolor.version.R
import com.ai.ecolor.widget.dialog.CommonDialog

open class LastVersionUpdateDialog(context: Context, private val versionBean: ApkVersionBean):
    CommonDialog(context,
        CommonDialog.DialogStyle.CenterDialogStyle,
        -1.0f,
        -1.0f){

    override fun getLayoutRes(): Int {
        return R.layout.dialog_version_last
    }

    override fun initViews() {
        super.initViews()
        // The layout must contain tvVersion and tvUpdateMsg, or the non-null assertions throw
        // while the dialog is being set up.
        findViewById<TextView>(R.id.tvVersion)!!.text = getVersionBean().version
        findViewById<TextView>(R.id.tvUpdateMsg)!!.text = getVersionBean().info
    }

    open fun getVersionBean() = versionBean
}

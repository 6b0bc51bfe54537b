/*
 * Shows a question/info dialog whose tvInfo text scrolls inside the TextView itself, via
 * ScrollingMovementMethod, so long text stays readable within the fixed dialog size.
 */
package com.ai.ecolor.modules.home.dialog

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.widget.dialog.CommonDialog

class QuestDialog(context: Context) : CommonDialog(context, CommonDialog.DialogStyle.CenterDialogStyle, -1f, -1f) {

    override fun getLayoutRes(): Int {
        return R.layout.dialog_quest
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvInfo)!!.movementMethod = ScrollingMovementMethod.getInstance()
    }


}

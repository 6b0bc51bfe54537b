/*
 * A base confirmation dialog that feeds its constructor values into the CommonDialog hooks:
 * getLayoutRes returns layoutId, initViews writes message into tvContext, and initListeners routes
 * tvNo and tvYes to the result listener.
 */
package com.ai.ecolor.widget.dialog

import android.content.Context
import android.widget.TextView

import com.ai.lib.base.R

open class SimpleWebviewConfirmDialog(context: Context, @JvmField var layoutId: Int, @JvmField var message: String?, @JvmField var listener: CommonDialog.OnResultListener?) :
    CommonDialog(context, CommonDialog.DialogStyle.CenterDialogStyle, -1f, -1f) {

    /**
     * Only stores the text; tvContext shows it once initViews runs.
     */
    fun setMessage(message: String?) {
        this.message = message
    }


    override fun initListeners() {
        super.initListeners()
        findViewById<TextView>(R.id.tvNo)!!.setOnClickListener {
            dismiss()
            getListener()?.onResult(false)
        }
        // Reports true without dismissing, so the listener must close the dialog if that is
        // wanted.
        findViewById<TextView>(R.id.tvYes)!!.setOnClickListener {
            getListener()?.onResult(true)
        }
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvContext)!!.text = message
    }

    override fun getLayoutRes(): Int {
        return layoutId
    }

    fun getListener(): CommonDialog.OnResultListener? {
        return listener
    }
}

/*
 * Centered yes/no confirmation dialog. The title and message are stored at construction and
 * written into the layout in initViews. Tapping tvNo or tvYes dismisses the dialog first and then
 * reports false or true to the optional OnResultListener.
 */
package com.ai.ecolor.widget.dialog

import android.content.Context
import android.widget.TextView
import com.ai.lib.base.R

/**
 * 标题居中的确认对话框，按钮文字不可定制
 */
class SimpleTitleConfirmDialog : CommonDialog {

    private val listener: OnResultListener?
    private val title: String?
    private val message: String?
    private val layoutRes: Int

    /**
     * layoutRes can be replaced, but the layout must contain tvNo, tvYes and tvContext, which are
     * dereferenced with !!. tvTitle may be absent.
     */
    constructor(
        context: Context,
        layoutRes: Int = R.layout.dialog_simple_title_confirm,
        title: String?,
        message: String? = null,
        listener: OnResultListener? = null,
    ) : super(
        context,
        DialogStyle.CenterDialogStyle,
        -1f,
        -1f
    ) {
        this.title = title
        this.message = message
        this.listener = listener
        this.layoutRes = layoutRes
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<TextView>(R.id.tvNo)!!.setOnClickListener {
            dismiss()
            listener?.onResult(false)
        }
        findViewById<TextView>(R.id.tvYes)!!.setOnClickListener {
            dismiss()
            listener?.onResult(true)
        }
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle)?.text = title
        findViewById<TextView>(R.id.tvContext)!!.text = message
    }

    override fun getLayoutRes(): Int {
        return layoutRes
    }

}

package unnamed

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.widget.dialog.CommonDialog

/** A titled message with a confirm button and, unless turned off, a cancel button; each closes the dialog first. */
class TipDialog(context: Context) : CommonDialog(context, DialogStyle.CenterDialogStyle, -1f, -1f) {

    interface OnClickListener {
        fun onClick(dialog: DialogInterface)
    }

    interface OnPositiveClickListener : OnClickListener

    private var title: String? = null
    private var message: String? = null
    private var confirmText: String? = null
    private var cancelText: String? = null
    private var showCancel = true
    private var positiveListener: OnClickListener? = null
    private var negativeListener: OnClickListener? = null

    override fun getLayoutRes(): Int = R.layout.dialog_simple_title_confirm

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle)?.text = title
        findViewById<TextView>(R.id.tvContext)!!.text = message
        confirmText?.let { findViewById<TextView>(R.id.tvYes)!!.text = it }
        cancelText?.let { findViewById<TextView>(R.id.tvNo)!!.text = it }
        findViewById<TextView>(R.id.tvNo)!!.visibility = if (showCancel) View.VISIBLE else View.GONE
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<TextView>(R.id.tvYes)!!.setOnClickListener {
            dismiss()
            positiveListener?.onClick(this)
        }
        findViewById<TextView>(R.id.tvNo)!!.setOnClickListener {
            dismiss()
            negativeListener?.onClick(this)
        }
    }

    class Builder(private val context: Context) {
        private var title: String? = null
        private var message: String? = null
        private var confirmText: String? = null
        private var cancelText: String? = null
        private var showCancel = true
        private var cancelable = true
        private var positiveListener: OnClickListener? = null
        private var negativeListener: OnClickListener? = null

        fun setTitle(title: String?) = apply { this.title = title }
        fun setMessage(message: String?) = apply { this.message = message }
        fun setConfirmText(text: String?) = apply { confirmText = text }
        fun setShowCancel(show: Boolean) = apply { showCancel = show }
        fun setSingleButton(single: Boolean) = setShowCancel(!single)
        fun setConfirmOnly(only: Boolean) = setShowCancel(!only)
        /** false: back and outside touches do not close the dialog. */
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setPositiveButton(text: String?, listener: OnClickListener?) = apply {
            confirmText = text
            positiveListener = listener
        }

        fun setNegativeButton(text: String?, listener: OnClickListener?) = apply {
            cancelText = text
            negativeListener = listener
        }

        fun create(): TipDialog = TipDialog(context).also {
            it.title = title
            it.message = message
            it.confirmText = confirmText
            it.cancelText = cancelText
            it.showCancel = showCancel
            it.positiveListener = positiveListener
            it.negativeListener = negativeListener
            it.setCancelable(cancelable)
            it.setCanceledOnTouchOutside(cancelable)
        }

        fun build(): TipDialog = create()
    }
}

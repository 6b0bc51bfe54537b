/*
 * A centred confirmation dialog on the dialog_simple_title_confirm layout. initViews fills in the
 * title and the message, and initListeners wires the two buttons. A Listener given to setListener
 * hears only about OK.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.widget.dialog.CommonDialog

/**
 * A question with Cancel and OK, and a title when one is given. OK closes the dialog and calls the
 * listener; Cancel, back or an outside touch only close it.
 */
class ConfirmDialog(context: Context, private val title: String?, private val content: String?) :
    CommonDialog(context, DialogStyle.CenterDialogStyle, 0.8f, -1f) {

    constructor(context: Context, content: String?) : this(context, null, content)

    interface Listener {
        fun onConfirm()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun getLayoutRes(): Int = R.layout.dialog_simple_title_confirm

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle)!!.apply {
            text = title
            // A null title hides the title view; any other title shows it.
            visibility = if (title == null) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tvContext)!!.text = content
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<TextView>(R.id.tvNo)!!.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvYes)!!.setOnClickListener {
            // Dismissing first means the dialog is already closed when onConfirm runs. With no
            // listener, OK acts like Cancel.
            dismiss()
            listener?.onConfirm()
        }
    }
}

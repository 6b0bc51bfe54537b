/*
 * Builds its content in code at construction: a padded vertical column holding a spinner and a
 * text line. The dialog also acts as a LoadingView, so request code can show and hide it through
 * that interface. Tips are shown only when non-empty.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A small modal spinner with an optional line of text under it. */
class LoadingDialog @JvmOverloads constructor(context: Context, tips: String? = null) : Dialog(context), LoadingView {

    private val tipsView = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    init {
        // 16 dp converted to pixels, used on all four sides.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            background = ColorDrawable(0xB0000000.toInt())
            addView(ProgressBar(context))
            addView(tipsView)
        })
        // A transparent window background leaves only the column's own background visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setTips(tips)
    }

    private fun setTips(tips: String?) {
        tipsView.text = tips
        // Null or empty tips remove the text line from the layout.
        tipsView.visibility = if (tips.isNullOrEmpty()) android.view.View.GONE else android.view.View.VISIBLE
    }

    /** Whether back and taps outside close the dialog. */
    fun setClosable(closable: Boolean) {
        setCancelable(closable)
        setCanceledOnTouchOutside(closable)
    }

    override fun showLoading(tips: String?) {
        // Null keeps the earlier text; an empty string clears the text and hides the line.
        if (tips != null) setTips(tips)
        // The isShowing checks make repeated show and hide calls harmless.
        if (!isShowing) show()
    }

    override fun hideLoading() {
        if (isShowing) dismiss()
    }
}

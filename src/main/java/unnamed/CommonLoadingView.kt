/*
 * Covers a list with a loading, empty or error state. attach or bindTo puts this view in the
 * list's parent, right after the list, and remembers the list as its target. Each show call makes
 * this view visible and hides the target; hideLoading reverses both. The retry action is stored
 * apart and runs only from the text of an error state.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ai.ecolor.R

/**
 * The state of a list's request laid over the list (attach): a spinner while loading, a line of
 * text when the answer is empty or failed (a tap on a failure retries), nothing once content shows.
 */
class CommonLoadingView(context: Context) : FrameLayout(context), LoadingView {
    private val progress = ProgressBar(context)
    private val message = TextView(context).apply { gravity = Gravity.CENTER }
    private var retry: (() -> Unit)? = null
    private var target: View? = null

    init {
        addView(progress, LayoutParams(-2, -2, Gravity.CENTER))
        addView(message, LayoutParams(-1, -2, Gravity.CENTER))
        setBackgroundColor(0xFFFFFFFF.toInt())
        // Clickable, so taps on the cover do not reach the views under it.
        isClickable = true
        visibility = View.GONE
        // The tag holds the canRetry flag set by show, so tapping the text of a loading or empty
        // state does nothing.
        message.setOnClickListener { if (message.tag == true) retry?.invoke() }
    }

    /** Puts this view just after [target] in its parent; while a state shows, it stands in for the target. */
    fun attach(target: View): LoadingView = LoadingView.attach(this, target) ?: this

    override fun bindTo(target: ViewGroup, index: Int): LoadingView {
        // The target is the child just before index, so this view lands right after it. An index
        // of 0 gives no target, since getChildAt answers null; then only this view is shown or
        // hidden.
        this.target = target.getChildAt(index - 1)
        target.addView(this, index, ViewGroup.LayoutParams(-1, -1))
        return this
    }

    fun setOnRetryClickListener(retry: () -> Unit) {
        this.retry = retry
    }

    private fun show(loading: Boolean, text: String?, canRetry: Boolean) {
        visibility = View.VISIBLE
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        message.text = text
        message.tag = canRetry
        target?.visibility = View.GONE
    }

    override fun showLoading(tips: String?) = show(true, tips, false)

    override fun showEmpty() = show(false, context.getString(R.string.community_empty), false)

    /**
     * An exception without a message shows the network_error text instead.
     */
    override fun showError(exception: Throwable) =
        show(false, exception.message ?: context.getString(R.string.network_error), true)

    override fun hideLoading() {
        visibility = View.GONE
        target?.visibility = View.VISIBLE
    }
}

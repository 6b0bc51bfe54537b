/*
 * Small helpers around InputMethodManager. hide and showSoftInput act at once. setKeyboardListener
 * infers the keyboard's state from the window's visible frame on every layout pass, and reports
 * only changes of that state.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Shows and hides the soft keyboard through InputMethodManager. */
object KeyboardUtils {
    private fun imm(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** Hides the keyboard opened for the window that holds [view]. */
    @JvmStatic fun hideKeyboard(view: View) {
        // The keyboard is found by the view's window token, so any view in the same window will
        // do.
        imm(view.context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Hides the keyboard of the activity's focused view, or of its window when nothing has focus. */
    @JvmStatic fun hide(activity: Activity) {
        // The decor view is always attached to the window, so there is a token even when no view
        // has focus.
        hideKeyboard(activity.currentFocus ?: activity.window.decorView)
    }

    /** Focuses [view] and opens the keyboard for it. */
    @JvmStatic fun showSoftInput(view: View) {
        view.requestFocus()
        // SHOW_IMPLICIT is a soft request, and the system may decline it.
        imm(view.context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    interface OnKeyboardChangeListener {
        fun onKeyboardShow(keyboardHeight: Int)

        fun onKeyboardHide(keyboardHeight: Int)
    }

    /**
     * Tells [listener] when the keyboard opens or closes (its height in px): open while more than a
     * quarter of the window is covered from below.
     */
    @JvmStatic fun setKeyboardListener(activity: Activity, listener: OnKeyboardChangeListener) {
        val root = activity.window.decorView
        // Each call keeps its own state, starting as hidden.
        var shown = false
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            root.getWindowVisibleDisplayFrame(frame)
            // Example: root height 2000 px and visible bottom 1200 give 800 px, more than 500, so
            // the keyboard counts as open; a 100 px navigation bar stays under the threshold.
            val height = root.rootView.height - frame.bottom
            val nowShown = height > root.rootView.height / 4
            // Layout passes that do not cross the threshold produce no call.
            if (nowShown != shown) {
                shown = nowShown
                if (nowShown) listener.onKeyboardShow(height) else listener.onKeyboardHide(height)
            }
        }
    }
}

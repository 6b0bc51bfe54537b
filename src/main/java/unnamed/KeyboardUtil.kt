package unnamed

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/** Tells a screen when the soft keyboard opens or closes (its height in px). */
object KeyboardUtil {
    interface OnKeyboardChangeListener {
        fun onKeyboardShow(keyboardHeight: Int)

        fun onKeyboardHide(keyboardHeight: Int)
    }

    /**
     * Watches the window's visible frame: when more than a quarter of the screen height is covered
     * from below, the keyboard counts as open.
     */
    fun setKeyboardListener(activity: Activity, listener: OnKeyboardChangeListener) {
        val root = activity.window.decorView
        var shown = false
        root.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val frame = Rect()
            root.getWindowVisibleDisplayFrame(frame)
            val height = root.rootView.height - frame.bottom
            val nowShown = height > root.rootView.height / 4
            if (nowShown != shown) {
                shown = nowShown
                if (nowShown) listener.onKeyboardShow(height) else listener.onKeyboardHide(height)
            }
        })
    }
}

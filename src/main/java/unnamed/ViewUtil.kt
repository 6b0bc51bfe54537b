/*
 * Adds one global layout listener to the content's first child and resizes that child as the
 * visible bottom of the window moves. The child's layout height at call time is kept, and it is
 * restored once the keyboard closes.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * Under the transparent status bar (WindowUtil) the window no longer shrinks for the soft
 * keyboard; adjust() does it by hand: the content's child is cut to the visible height while the
 * keyboard is up and given back its own height when it goes.
 */
object ViewUtil {
    @JvmStatic
    fun adjust(content: View?) {
        // Nothing happens unless content is a ViewGroup that has a child.
        val child = (content as? ViewGroup)?.getChildAt(0) ?: return
        val ownHeight = child.layoutParams.height
        var lastVisibleHeight = 0
        child.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect().also { child.getWindowVisibleDisplayFrame(it) }.bottom
            // Only a change of the visible bottom acts. This also stops the loop that the
            // requestLayout below would otherwise start.
            if (visible == lastVisibleHeight) return@addOnGlobalLayoutListener
            lastVisibleHeight = visible
            val fullHeight = child.rootView.height
            val params = child.layoutParams
            // The keyboard counts as open when more than a quarter of the root is hidden. With a
            // root of 2000, a bottom of 1200 hides 800, which is over 500, so the height becomes
            // 1200. A bottom of 1950 hides only 50, so the height goes back to ownHeight.
            params.height = if (fullHeight - visible > fullHeight / 4) visible else ownHeight
            child.requestLayout()
        }
    }
}

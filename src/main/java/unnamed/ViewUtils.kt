/*
 * Measures views for placing pop-ups. Two rects are built the same way from a location query, one
 * on the screen and one in the window, and a dp conversion uses the system density.
 */
package unnamed

import android.content.res.Resources
import android.graphics.RectF
import android.view.View
import android.view.ViewTreeObserver

/** View geometry helpers for placing pop-ups next to an anchor view. */
object ViewUtils {
    @JvmStatic
    fun removeOnGlobalLayoutListener(view: View, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }

    /** The view's bounds in screen coordinates. */
    @JvmStatic
    fun getScreenRect(view: View): RectF = IntArray(2).let {
        view.getLocationOnScreen(it)
        // Right and bottom add the size to the location: a 50×20 view at (100, 300) gives (100,
        // 300, 150, 320).
        RectF(it[0].toFloat(), it[1].toFloat(), (it[0] + view.width).toFloat(), (it[1] + view.height).toFloat())
    }

    /** The view's bounds in its window's coordinates. */
    @JvmStatic
    fun getWindowRect(view: View): RectF = IntArray(2).let {
        view.getLocationInWindow(it)
        RectF(it[0].toFloat(), it[1].toFloat(), (it[0] + view.width).toFloat(), (it[1] + view.height).toFloat())
    }

    /**
     * Uses the system display density, not an activity's resources: 16 dp at density 2.5 gives 40
     * px.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}

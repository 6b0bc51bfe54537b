/*
 * Measures the status bar and screen and adjusts views around them. The status bar height comes
 * from StatusBarHeightCache's Context extension, while the screen sizes are the context's resource
 * display metrics.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager

/**
 * Status bar and screen sizes for layouts drawn under the transparent status bar (WindowUtil).
 */
object StatusBarUtil {

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = with(StatusBarHeightCache) { context.getStatusBarHeight() }

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** Moves [view]'s content below the status bar by adding its height to the top padding. */
    @JvmStatic
    fun fitStatusBar(context: Context, view: View?) {
        view ?: return
        // A null view is ignored. The height is added to the existing top padding, so a second
        // call on the same view pads twice.
        view.setPadding(view.paddingLeft, view.paddingTop + getStatusBarHeight(context), view.paddingRight, view.paddingBottom)
    }

    /** While the camera preview is active the screen is kept on. */
    @JvmStatic
    fun setCameraActive(activity: Activity, active: Boolean) {
        // The keep-screen-on flag stays on the window until a call with false clears it.
        if (active) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}

/** The top system inset of the activity's window; 0 for other contexts or before the window is attached. */
fun getWindowInsetTop(context: Context): Int =
    (context as? Activity)?.window?.decorView?.rootWindowInsets?.systemWindowInsetTop ?: 0

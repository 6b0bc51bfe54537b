/*
 * Window helpers: fullscreen adds FLAG_FULLSCREEN, and setScreenBrightness maps 0..255 to the
 * window's 0..1 brightness.
 */
package unnamed

import android.app.Activity
import android.view.Window
import android.view.WindowManager

object ScreenUtils {
    @JvmStatic
    fun fullscreen(window: Window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /** Sets this window's brightness, 0 (dark) to 255. */
    @JvmStatic
    fun setScreenBrightness(activity: Activity, brightness: Int) {
        val lp = activity.window.attributes
        // Out-of-range input is clamped first: 300 gives 1.0, -5 gives 0.0 and 128 about 0.5.
        // Assigning the params back applies the change.
        lp.screenBrightness = brightness.coerceIn(0, 255) / 255f
        activity.window.attributes = lp
    }
}

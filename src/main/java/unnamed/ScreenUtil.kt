/*
 * Uses the shorter side of the system display, so a 1920 by 1080 landscape screen gives the same
 * 103.68 as portrait.
 */
package unnamed

import android.content.res.Resources

object ScreenUtil {
    /** Width of the 750-unit design in pixels per 72 units (the app's pt): 1080 px wide gives 103.68. */
    @JvmStatic fun unitSize(): Float {
        val dm = Resources.getSystem().displayMetrics
        return minOf(dm.widthPixels, dm.heightPixels) / 750f * 72f
    }
}

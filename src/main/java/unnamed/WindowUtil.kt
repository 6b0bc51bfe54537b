/*
 * Makes the status bar transparent and lets the content be laid out beneath it.
 */
package unnamed

import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager

/** Lets screens draw under a transparent status bar; toolbars add its height as padding. */
object WindowUtil {
    @JvmStatic
    fun setup(window: Window) {
        // The translucent flag has to be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or
        // statusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_FULLSCREEN places the content under the status bar. LAYOUT_STABLE keeps the
        // insets steady as the bars show or hide.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}

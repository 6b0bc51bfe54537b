/*
 * Caches the status bar height in a companion field, where 0 means not yet measured. The Context
 * extension fills the cache once, using the larger of the system dimen and the window's top inset.
 */
package unnamed

import android.content.Context
import com.ai.lib.tools.R

class StatusBarHeightCache {
   companion object {
     private var cachedHeight = 0

    fun getCachedHeight(): Int {
        return cachedHeight
    }
     fun setCachedHeight(height:Int){
         cachedHeight=height
     }
    private fun readStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Falls back to the library's default dimen when the system dimen is missing or zero.
        val statusBarHeightPx = if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
        return if (statusBarHeightPx == 0) {
            context.resources.getDimensionPixelSize(R.dimen.default_state_bar_hegiht)
        } else {
            statusBarHeightPx
        }
    }

    fun Context.getStatusBarHeight(): Int {
        if (getCachedHeight() == 0) {
            // 尚未缓存时，取资源值与窗口顶部 insets 中的较大值
            setCachedHeight(kotlin.math.max(readStatusBarHeight(this), getWindowInsetTop(this)))
        }
        return getCachedHeight()
    }
}
}

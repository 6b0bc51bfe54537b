/*
 * Computes a screen density from the display width and a design width, caches it, and writes it
 * into the xdpi of a Resources.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.view.WindowManager

class AutoSizeConfig {
	
		
		companion object {
			var screenDensity: Float = 0F
			var landscape: Boolean = false
			var designWidth: Float = 750F
			fun adaptResources(context: Context, resources: Resources): Resources {
				val newDensity = calculateDensity(context, designWidth)
				if (resources.displayMetrics.xdpi != newDensity) {
					resources.displayMetrics.xdpi = newDensity
				}
				return resources
			}
			fun calculateDensity(context: Context, sizeInDp: Float): Float {
				// The value is computed once; later calls return the cached value and ignore
				// sizeInDp and landscape. Example: a 1080 px width with a design width of 750
				// gives 103.68. It stays 0 if no WindowManager is returned.
				if (screenDensity == 0F) {
					val wm = context.getSystemService(Context.WINDOW_SERVICE)
					if (wm is WindowManager) {
						val point = Point()
						wm.defaultDisplay.getSize(point)
						val widthInPx =
							if (landscape) Math.max(point.x, point.y) else Math.min(point.x, point.y)
						screenDensity = widthInPx / sizeInDp * 72f
					}
				}
				return screenDensity
			}

		}

}

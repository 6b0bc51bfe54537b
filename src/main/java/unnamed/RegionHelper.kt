/*
 * Hit-tests points against a Path: Region.contains rasterizes the path's current shape into an
 * android.graphics.Region clipped to its bounds on each call, and keeps no state between calls.
 */
package unnamed

import android.graphics.Path
import android.graphics.RectF

object RegionHelper {
    /** A closed outline that can be hit-tested; the test follows the path as it is now, so callers may transform it in place. */
    open class Region(private val path: Path) {
        fun getPath(): Path = path

        fun contains(x: Float, y: Float): Boolean {
            val bounds = RectF()
            path.computeBounds(bounds, true)
            // Right and bottom are rounded up so the clip keeps partly covered edge pixels: bounds
            // 2.7..10.2 give 2..11. The point is truncated too, so x 5.9 tests pixel 5.
            val clip = android.graphics.Region(
                bounds.left.toInt(), bounds.top.toInt(), Math.ceil(bounds.right.toDouble()).toInt(), Math.ceil(bounds.bottom.toDouble()).toInt()
            )
            return android.graphics.Region().apply { setPath(path, clip) }.contains(x.toInt(), y.toInt())
        }
    }
}

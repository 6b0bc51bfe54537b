/*
 * Renders a view into an ARGB bitmap and saves it as a JPEG in the app cache, returning the file's
 * path.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File

/** Draws a banner page into a [width] x [height] image file in the cache and returns its path (what ShareDialog shares). */
object BannerCapture {
    fun capture(context: Context, view: View?, width: Int, height: Int, name: String): String {
        // Sizes are raised to at least 1 because createBitmap rejects zero or negative sizes; a
        // null view leaves the image blank.
        val bitmap = Bitmap.createBitmap(maxOf(width, 1), maxOf(height, 1), Bitmap.Config.ARGB_8888)
        view?.draw(Canvas(bitmap))
        val file = File(context.cacheDir, "${name}_${System.currentTimeMillis()}.jpg")
        check(BitmapUtils.save(bitmap, file)) { "could not write $file" }
        return file.path
    }
}

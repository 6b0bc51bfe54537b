/*
 * Saves a bitmap as a JPEG at quality 90; a file that cannot be opened throws from
 * FileOutputStream rather than returning false.
 */
package unnamed

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object BitmapUtils {
    /** Writes [bitmap] to [file] as a JPEG; true when it was written. */
    fun save(bitmap: Bitmap, file: File): Boolean =
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
}

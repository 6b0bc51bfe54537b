/*
 * Formats file sizes for logs.
 */
package unnamed

import java.io.File
import java.util.Locale

object FileUtils {
    /** The file's size for logs: 512 B, 1.5 KB, 2.0 MB... */
    fun readableSize(file: File): String {
        val units = arrayOf("B", "KB", "MB", "GB")
        var size = file.length().toDouble()
        var unit = 0
        // Divides by 1024 until the size is below it or the unit is GB. 1536 bytes gives 1.5 KB,
        // 1023 stays 1023 B, and a missing file reads 0 B.
        while (size >= 1024 && unit < units.size - 1) {
            size /= 1024
            unit++
        }
        return if (unit == 0) "${file.length()} B" else String.format(Locale.US, "%.1f %s", size, units[unit])
    }
}

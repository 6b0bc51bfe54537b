/*
 * Prepares a file path in a given folder or in the cache.
 */
package unnamed

import android.content.Context
import java.io.File

object FileHelper {
    /** A new file [name] in [dir] (default: the app's cache) under the folder [folder]. */
    fun createTempFile(context: Context, dir: File?, folder: String, name: String): File {
        val parent = File(dir ?: context.cacheDir, folder).apply { mkdirs() }
        // An old file with that name is deleted, so the caller gets a path in an existing folder
        // with no file behind it yet.
        return File(parent, name).apply { delete() }
    }
}

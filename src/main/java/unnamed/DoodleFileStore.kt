/*
 * Builds the path of a doodle picture and creates its folders on every call.
 */
package unnamed

import android.content.Context
import java.io.File

/** Where the doodle pictures live: app files/<folder>/<device name>/<file>. */
object DoodleFileStore {
    fun getFile(context: Context, deviceName: String?, folder: String, fileName: String): File {
        // A null device name uses a folder called device. The returned file itself is not created.
        val dir = File(File(context.filesDir, folder), deviceName ?: "device").apply { mkdirs() }
        return File(dir, fileName)
    }
}

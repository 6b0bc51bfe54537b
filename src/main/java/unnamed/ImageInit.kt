/*
 * Glide.get makes the shared Glide instance on its first call only; later calls return it.
 */
package unnamed

import android.app.Application
import com.bumptech.glide.Glide

/** Builds the image loader (Glide) once, at start-up rather than on the first picture. */
class ImageInit(private val app: Application) {
    fun start() {
        Glide.get(app)
    }
}

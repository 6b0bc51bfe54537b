/*
 * Declares the callbacks a picture screen receives: an upload starting, an upload finishing with
 * its entity and paths, and a picture chosen as the avatar. Each callback carries the multi flag.
 */
package unnamed

import com.ai.ecolor.net.bean.UploadEntity

/** A screen that picks pictures and uploads them through UploadPresenter. */
interface UploadView {
    fun onUploadStart(uploadEntity: UploadEntity, multi: Boolean)

    fun onUploadCompleted(uploadEntity: UploadEntity, relatePath: String, virtualPath: String, multi: Boolean)

    /** A picture became the avatar: its URL (or local path). */
    fun onAvatarSelected(file: String?, multi: Boolean)
}

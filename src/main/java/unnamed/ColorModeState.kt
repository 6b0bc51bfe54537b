/*
 * Callbacks of a photo upload in two steps: first the address the server assigns, then the stored
 * file, with one failure callback for either step.
 */
package unnamed

import com.ai.ecolor.net.bean.UploadEntity

/**
 * The screen FeedbackPresenter uploads photos for: it hears when an upload address arrives, when a
 * file has been stored and when either step fails. [last] marks the last file of a batch.
 */
interface ColorModeState : Listener {
    /** The server handed out [upload] for the local [file], to be stored under [fileName]. */
    fun onUploaded(upload: UploadEntity, file: String, fileName: String, last: Boolean)

    /** The file was stored; its public address is upload.down_url. */
    fun onUploaded(upload: UploadEntity, last: Boolean)

    fun onUploadFailed(message: String?, last: Boolean)
}

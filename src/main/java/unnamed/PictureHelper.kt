/*
 * Opens PictureSelector for images or a single video under two distinct request codes, then routes
 * the activity result: images go to one callback, a video to another. The preview helpers pass
 * paths to MediaPreview.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

/**
 * Picking and previewing pictures and videos through PictureSelector: pictures come back under
 * PictureConfig.CHOOSE_REQUEST, a video under VIDEO_REQUEST; handleResult sorts the answer.
 */
object PictureHelper {
    /**
     * One above CHOOSE_REQUEST so that a video result can be told apart in handleResult.
     */
    const val VIDEO_REQUEST = PictureConfig.CHOOSE_REQUEST + 1
    val instance get() = this

    /** Up to [max] items of [mimeType]; [compress] gives each a compressed copy. The replacement picker offers no crop. */
    fun pickImages(activity: Activity?, max: Int, compress: Boolean, mimeType: Int = PictureMimeType.ofImage(), enableCrop: Boolean = false) {
        // A null activity opens nothing.
        activity ?: return
        PictureSelector.create(activity).openGallery(mimeType).maxSelectNum(max).isCompress(compress)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    fun pickVideo(activity: Activity, mimeType: Int = PictureMimeType.ofVideo()) {
        // One item only, without compression.
        PictureSelector.create(activity).openGallery(mimeType).maxSelectNum(1).forResult(VIDEO_REQUEST)
    }

    fun selectImages(activity: Activity?, max: Int, compress: Boolean, selected: List<LocalMedia?>?, mimeType: Int) =
        pickImages(activity, max, compress, mimeType)

    fun selectImage(activity: Activity?, compress: Boolean, mimeType: Int) = pickImages(activity, 1, compress, mimeType)

    /** Hands picked pictures to [onImages] and a picked video (null when none came back) to [onVideo]. */
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?, onImages: (List<LocalMedia>) -> Unit, onVideo: (LocalMedia?) -> Unit) {
        // A cancelled or failed result calls neither callback, and unknown request codes are
        // ignored, so every result can be passed in.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // An empty image list skips onImages, while a video request always calls onVideo, with
            // null when nothing came back.
            PictureConfig.CHOOSE_REQUEST -> PictureSelector.obtainMultipleResult(data).takeIf { it.isNotEmpty() }?.let(onImages)
            VIDEO_REQUEST -> onVideo(PictureSelector.obtainMultipleResult(data).firstOrNull())
        }
    }

    /**
     * realPath is used when present, and the plain path otherwise.
     */
    fun previewMedia(activity: Activity, position: Int, media: List<LocalMedia>) =
        MediaPreview.showImages(activity, position, media.map { it.realPath ?: it.path }, false)

    fun previewVideo(activity: Activity, path: String, poster: String?) = MediaPreview.playVideo(activity, path, poster, false)
}

/*
 * Two entry points over Glide. One loads straight into an ImageView with crop, optional rounding,
 * placeholder and error images. The other decodes a bitmap in the background and delivers it only
 * through a RequestListener.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

/** The app's image loading over Glide. */
object ImageLoader {
    /**
     * Loads [url] (a URL, path, Uri or drawable id) into [view], cropped by [scaleType]. [roundCorner] is a dimen id
     * for the corner radius (0: square corners); [placeImageRes] and [errorImageRes] are drawable ids (0: none).
     */
    @JvmStatic fun load(
        context: Context, view: ImageView?, url: Any?, scaleType: ImageScaleType,
        roundCorner: Int = 0, placeImageRes: Int = 0, errorImageRes: Int = 0
    ) {
        // A null view makes the call a no-op, with no request started.
        if (view == null) return
        val crop = if (scaleType == ImageScaleType.CIRCLECROP) CircleCrop() else CenterCrop()
        // The crop runs before the rounding, so the corners are cut from the already cropped
        // image.
        var options = if (roundCorner != 0) {
            // getDimensionPixelSize turns the dimen into whole pixels for this screen's density.
            RequestOptions().transform(crop, RoundedCorners(context.resources.getDimensionPixelSize(roundCorner)))
        } else {
            RequestOptions().transform(crop)
        }
        if (placeImageRes != 0) options = options.placeholder(placeImageRes)
        if (errorImageRes != 0) options = options.error(errorImageRes)
        // Glide.with(context) ties the request to that context's lifecycle, so it stops when the
        // screen is destroyed.
        Glide.with(context).load(url).apply(options).into(view)
    }

    /** Decodes [url] as a bitmap (for a video, its frame at [frameMicros]) and hands it to [listener] only. */
    @JvmStatic fun load(context: Context, url: String?, frameMicros: Int, listener: RequestListener<Bitmap>) {
        // preload fetches without any target, so the listener is the only place the bitmap
        // arrives; frameOf matters only for video sources.
        Glide.with(context).asBitmap().load(url).apply(RequestOptions.frameOf(frameMicros.toLong()))
            .listener(listener).preload()
    }
}

package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Shows a picture or plays a video in the system's viewer; [remote] says the address is a web URL
 * rather than a local path.
 */
object MediaPreview {
    fun showImages(activity: Activity, index: Int, urls: List<String?>?, remote: Boolean) =
        view(activity, urls?.getOrNull(index) ?: urls?.firstOrNull(), "image/*", remote)

    fun playVideo(activity: Activity, url: String?, poster: String?, remote: Boolean) = view(activity, url, "video/*", remote)

    private fun view(activity: Activity, url: String?, type: String, remote: Boolean) {
        if (url.isNullOrEmpty()) return
        try {
            val uri = if (remote || url.contains("://")) Uri.parse(url) else FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", File(url))
            activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        } catch (e: Exception) {
            Logger.e(e)
        }
    }
}

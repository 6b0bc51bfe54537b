// Stand-in for the social share SDK (WeChat, WeChat Moments, QQ) that ShareManager and ShareDialog call under these
// names (ShareOption and ShareRequest are in their own Java files). The SDK and the platforms' apps can't be had here: a share ends at once with onShareError, as when the
// platform's app is not installed. Only the members the app calls.
package unnamed

import java.util.HashMap

interface ShareListener {
    fun onShareComplete(shareOption: ShareOption?, i: Int, map: HashMap<String, Any>?)
    fun onShareError(shareOption: ShareOption?, i: Int, throwable: Throwable?)
    fun onShareCancel(shareOption: ShareOption?, i: Int)
}

enum class SharePlatform { WeChat, WeChatMoment, QQ }

val WeChat = SharePlatform.WeChat
val WeChatMoment = SharePlatform.WeChatMoment
val QQ = SharePlatform.QQ

fun create(platform: SharePlatform) = ShareTarget(platform)

class ShareTarget(val platform: SharePlatform) {
    private var listener: ShareListener? = null

    fun setListener(listener: ShareListener) { this.listener = listener }

    /** Shares the image the option names on the platform: here always "platform not installed". */
    fun setConfig(option: ShareOption.Builder?) {
        listener?.onShareError(option?.build(), 0, IllegalStateException("${platform.name} is not installed"))
    }
}

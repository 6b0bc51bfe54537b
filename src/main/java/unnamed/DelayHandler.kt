/*
 * Delivers a delayed message, on the given looper, to a CommonWebView.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.ai.ecolor.widget.webview.CommonWebView
import java.lang.ref.WeakReference

/** Message 1 (the check CommonWebView schedules when its error view shows) ends a progress bar left running. */
class DelayHandler(webView: CommonWebView, looper: Looper) : Handler(looper) {
    /**
     * A weak reference, so a queued message does not keep the web view alive. Once the view is
     * collected, the message is dropped.
     */
    private val webViewRef = WeakReference(webView)

    override fun handleMessage(msg: Message) {
        if (msg.what == 1) webViewRef.get()?.finishProgress()
    }
}

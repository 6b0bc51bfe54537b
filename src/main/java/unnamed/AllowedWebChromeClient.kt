/*
 * A WebChromeClient that passes each page progress value to its view when that view is a
 * CommonWebView.
 */
package unnamed

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.ai.ecolor.widget.webview.CommonWebView

/** Base of the chrome clients a CommonWebView accepts: page progress drives its progress bar. */
open class AllowedWebChromeClient : WebChromeClient() {
    /**
     * The safe cast ignores other WebViews.
     */
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        (view as? CommonWebView)?.setLoadProgress(newProgress)
    }
}

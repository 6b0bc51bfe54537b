/*
 * Keeps a CommonWebView's error view and progress in step with page loads; any other WebView only
 * gets the platform behaviour.
 */
package unnamed

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ai.ecolor.widget.webview.CommonWebView

/** Base of the page clients a CommonWebView accepts: a page load hides the error view, a failed main page shows it. */
open class AllowedWebViewClient : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        (view as? CommonWebView)?.setErrorVisible(false)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        (view as? CommonWebView)?.finishProgress()
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // A null request counts as the main frame, since `!= false` holds for both null and true;
        // only a failed sub-resource such as an image leaves the page showing.
        if (request?.isForMainFrame != false) (view as? CommonWebView)?.setErrorVisible(true)
    }
}

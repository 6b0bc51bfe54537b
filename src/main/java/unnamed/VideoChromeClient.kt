/*
 * Keeps at most one custom view at a time. onShowCustomView moves the view into the container and
 * swaps the visibilities. onHideCustomView undoes this and then tells the stored callback that the
 * view is gone.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

/**
 * Plays a page's video full screen: the video view the page hands over goes into [videoContainer],
 * shown over the hidden [webView]; onHideCustomView puts the page back.
 */
class VideoChromeClient(private val webView: WebView, private val videoContainer: FrameLayout) : AllowedWebChromeClient() {
    private var customView: View? = null
    private var callback: CustomViewCallback? = null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // A second request while a view is already up is refused at once through its own callback,
        // and the current view stays.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        customView = view
        this.callback = callback
        videoContainer.addView(view, ViewGroup.LayoutParams(-1, -1))
        videoContainer.visibility = View.VISIBLE
        webView.visibility = View.GONE
    }

    override fun onHideCustomView() {
        customView?.let { videoContainer.removeView(it) }
        customView = null
        videoContainer.visibility = View.GONE
        webView.visibility = View.VISIBLE
        // The callback is told only after the page is visible again, and is then cleared, so a
        // repeated hide notifies nobody.
        callback?.onCustomViewHidden()
        callback = null
    }
}

/*
 * Hosts the mall web page in a WebView with pull-to-refresh and hands product links from the
 * page's script to outside apps. Each time the fragment becomes visible the mall URL is loaded
 * afresh, and a swipe reloads the current page. MallWebViewClient ends the refresh spinner when a
 * page finishes. The page calls BuyClick.shopping(url), which reports the link to analytics and
 * fires a view intent for it.
 */
package com.ai.ecolor.modules.mall

import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ai.ecolor.R
import com.ai.ecolor.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_mall.*

import unnamed.DataAnalytics
import unnamed.AllowedWebChromeClient
import unnamed.AllowedWebViewClient
import unnamed.Logger
import unnamed.UrlHelper

class MallFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        hideBackButton()
        return R.layout.fragment_mall
    }

    override fun initView() {
        setTitle("Mall")
        setStatusBarPadding()
        mallWebView.addJavascriptInterface(ShoppingBridge(), "BuyClick")
        mallWebView.webViewClient = MallWebViewClient(mallRefresh)
        mallWebView.webChromeClient = AllowedWebChromeClient()
        mallRefresh.setColorSchemeResources(R.color.colorPrimary)
        mallRefresh.setOnRefreshListener { reloadMallPage() }
    }

    private fun reloadMallPage() {
        mallWebView.reload()
    }

    override fun onVisible() {
        // This runs on every visibility change, so returning to the tab restarts at the mall URL
        // instead of keeping the earlier navigation.
        mallWebView.loadUrl(UrlHelper.getUrl("mall"))
    }

    override fun onInvisible() {
    }

    inner class MallWebViewClient(private val mallRefresh: SwipeRefreshLayout) : AllowedWebViewClient() {

        override fun onPageFinished(webView: WebView, url: String?) {
            super.onPageFinished(webView, url)
            // This clears the spinner a swipe started; without it the indicator would keep
            // spinning after the reload.
            mallRefresh.isRefreshing = false
        }
    }

    // Bridge exposed to the mall page's JavaScript; opens product links externally
    inner class ShoppingBridge {
        @JavascriptInterface
        fun shopping(url: String) {
            Logger.debug("shopping", url)
            // JavascriptInterface methods are called on a WebView background thread, so the report
            // and the activity start are posted to the UI thread.
            activity!!.runOnUiThread {
                DataAnalytics.reportKeyValue("Mall_Flow", "product_id", url)
                val uri = Uri.parse(url)
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = uri
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // With no component or selector, the intent resolves only through ACTION_VIEW, the
                // URI and the BROWSABLE category, so only activities that accept browsable links
                // for that scheme can receive it.
                intent.component = null
                intent.selector = null
                startActivity(intent)
            }
        }
    }
}

/*
 * Displays the URL from the url_value extra in a CommonWebView with JavaScript enabled, titled
 * from the title extra. Back presses, from either the title-bar listener or the hardware key, step
 * back through web history first and leave the screen only when no history is left. Pages can call
 * ExchangeClick.exchange() to open QuickChangeActivity, which replaces this screen.
 */
package com.ai.ecolor.modules.mine

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.widget.webview.CommonWebView
import unnamed.AllowedWebChromeClient
import unnamed.Logger
import unnamed.Navigator
import unnamed.AllowedWebViewClient

class WebActivity : BaseActivity() {
    private var url: String? = null
    private var title: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_normal_web
    }

    override fun initView() {
        url = intent.getStringExtra("url_value")
        title = intent.getStringExtra("title")
        setTitle(title)
        setBackListener(object : BaseActivity.BackListener{
            override fun onBack() {
                // Title-bar back follows the same rule as onKeyDown, but it leaves through
                // Navigator instead of finish().
                if (findViewById<CommonWebView>(R.id.web_view).canGoBack()) {
                    findViewById<CommonWebView>(R.id.web_view).goBack()
                }else{
                    Navigator.getInstance().finishCurrentActivity()
                }
            }
        })
        findViewById<CommonWebView>(R.id.web_view).webViewClient = AllowedWebViewClient()
        findViewById<CommonWebView>(R.id.web_view).webChromeClient = AllowedWebChromeClient()
        val settings = findViewById<CommonWebView>(R.id.web_view).settings
        settings.javaScriptEnabled = true
        val jsBridge = JsBridge()
        // Pages reach JsBridge under the name ExchangeClick; only its @JavascriptInterface methods
        // can be called.
        findViewById<CommonWebView>(R.id.web_view).addJavascriptInterface(jsBridge, "ExchangeClick")
        // A missing url_value extra leaves the view blank.
        url?.let { findViewById<CommonWebView>(R.id.web_view).loadUrl(it) }
    }

    override fun initListener() {}

    override fun loadData() {}

    override fun finish() {
        super.finish()
    }

    override fun onRelease() {
        // Tears down the web view when the activity is released.
        findViewById<CommonWebView>(R.id.web_view).destroyWebView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<CommonWebView>(R.id.web_view).canGoBack()) {
                findViewById<CommonWebView>(R.id.web_view).goBack()
                return true
            } else {
                // After finish(), control still falls through to super.onKeyDown.
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * An inner class, so its callback can start activities and finish this one.
     */
    inner class JsBridge() {
        @JavascriptInterface
        fun exchange() {
            Logger.i("exchange", "url")
            // JavaScript interface calls arrive on a WebView background thread, so the UI work is
            // posted to the main thread.
            runOnUiThread {
                startActivity(Intent(this@WebActivity, QuickChangeActivity::class.java))
                findViewById<ConstraintLayout>(R.id.cl_root).setBackgroundDrawable(null)
                finish()
            }
        }
    }

    companion object {
        /**
         * Builds the intent with the same extra keys that initView reads.
         */
        fun start(context: Context, url: String, title: String) {
            val starter = Intent(context, WebActivity::class.java)
                    .putExtra("url_value", url)
                    .putExtra("title", title)
            context.startActivity(starter)
        }
    }
}

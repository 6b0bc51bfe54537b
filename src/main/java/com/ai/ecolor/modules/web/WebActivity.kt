/*
 * Hosts one web page in a WebView, opened through start() with the url, title, bridge class and
 * login flag carried as intent extras. initView reads those extras and wires the video chrome
 * client. It turns on JavaScript, builds the bridge object by reflection and registers it, then
 * loads the url, adding a token when login is needed. Back presses close fullscreen video first,
 * then step back through page history. Pause, resume and finish are passed on to the bridge. After
 * a login, the bridge calls saveCurrentHistory, which records the current history entry and
 * reloads the page.
 */
package com.ai.ecolor.modules.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.webkit.WebHistoryItem

import androidx.fragment.app.Fragment

import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.web.jsinterface.BaseJSInterface
import com.ai.ecolor.widget.webview.CommonWebView

import kotlinx.android.synthetic.main.activity_normal_web.*

import unnamed.AllowedWebViewClient
import unnamed.Logger
import unnamed.ReloadablePage
import unnamed.SettingsStore
import unnamed.VideoChromeClient

class WebActivity : BaseActivity(), ReloadablePage {
    companion object {
        /**
         * Only this builder writes the extra keys that initView reads back, so a change to a key
         * must be made in both places.
         */
        fun start(
            context: Context,
            url: String,
            title: String,
            jsClass: Class<out BaseJSInterface>? = null,
            needLogin: Boolean? = false
        ) {
            context.startActivity(
                Intent(context, WebActivity::class.java)
                    .putExtra("url_value", url)
                    .putExtra("title", title)
                    .putExtra("js_class", jsClass)
                    .putExtra("need_login", needLogin)
            )
        }
    }

    /**
     * Built lazily so that web_view and flVideo already exist from the layout when it is first
     * used in initView.
     */
    val videoHelper: VideoChromeClient by lazy {
        VideoChromeClient(
            web_view,
            flVideo
        )
    }

    private var title: String? = null
    var url: String? = null
    /**
     * Set only by saveCurrentHistory; while it is null, back navigation never finishes the
     * activity early.
     */
    var currentHistoryItem: WebHistoryItem? = null
    var jsClass: Class<out BaseJSInterface>? = null
    var jsInterface: BaseJSInterface? = null
    var needLogin: Boolean = false

    override fun getLayoutId() = R.layout.activity_normal_web


    /**
     * Runs the steps in order: extras are read first, because loadPageUrl uses url and needLogin.
     */
    override fun initView() {
        url = intent.getStringExtra("url_value")
        title = intent.getStringExtra("title")
        jsClass = intent.getSerializableExtra("js_class") as? Class<out BaseJSInterface>
        needLogin = intent.getBooleanExtra("need_login", false)
        setTitle(title)

        setBackListener(object : BackListener {
            override fun onBack() {
                handleBack()
            }
        })
        web_view.webViewClient = AllowedWebViewClient()
        web_view.webChromeClient = videoHelper
        web_view.settings.javaScriptEnabled = true
        try {
            jsClass?.let {
                // The bridge class needs a public (Fragment, Activity) constructor; it is called
                // with a null fragment, so the bridge falls back to this activity. If the lookup
                // or the call throws, the error is logged and the page still loads with no bridge.
                val constructor = it.getConstructor(Fragment::class.java, Activity::class.java)
                (constructor?.newInstance(null, this))?.let {
                    jsInterface = it
                    web_view.addJavascriptInterface(it, "ecolorAppH5")
                    Logger.log("WebActivity", "注入class 成功:$jsClass")
                }
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
        loadPageUrl()
    }

    override fun initListener() {

    }

    override fun loadData() {

    }

    /**
     * Returns true when the back press was used here. Order: hide fullscreen video, else go back
     * in history, else finish the activity.
     */
    fun handleBack(): Boolean {
        if (flVideo.visibility == View.VISIBLE) {
            this.videoHelper.onHideCustomView()
            return true
        }
        if (!web_view.canGoBack()) {
            finish()
        } else {
            web_view.goBack()
            finishIfSameUrl()
            return true
        }
        return false
    }

    /**
     * Compares the history entry now current with the one saved before the login reload; when the
     * urls match, the activity finishes instead of showing that entry again.
     */
    private fun finishIfSameUrl() {
        currentHistoryItem?.let {
            web_view.copyBackForwardList().run {
                // 返回后的地址与保存的历史地址相同时直接结束当前页面
                if (it.url == currentItem?.url) {
                    finish()
                }
            }
        }
    }


    private fun loadPageUrl() {
        url?.let {
            web_view.loadUrl(appendToken(it))
        }
    }

    /**
     * With needLogin set, "a.html?x=1" becomes "a.html?x=1&token=T" and "a.html" becomes
     * "a.html?token=T". Without it, the url is returned unchanged.
     */
    fun appendToken(url: String): String {
        var newUrl = url
        if (needLogin) {
            val token = SettingsStore.getToken(this)
            newUrl = if (newUrl.contains("?")) {
                "$newUrl&token=$token"
            } else {
                "$newUrl?token=$token"
            }
        }
        return newUrl
    }

    /**
     * The bridge hears onFinish before the activity closes, whether the close came from back
     * handling or from the page itself.
     */
    override fun finish() {
        jsInterface?.onFinish()
        super.finish()
    }

    /**
     * The entry is saved before the reload, so a later back press can tell when it has returned to
     * it.
     */
    override fun saveCurrentHistory() {
        web_view.copyBackForwardList().run {
            currentHistoryItem = currentItem
        }
        loadPageUrl()
    }

    override fun onRelease() {
        web_view.destroyWebView()
    }

    /**
     * Back is consumed only when handleBack returns true; in every other case the default key
     * handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBack()) return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        jsInterface?.onPause()
    }

    override fun onResume() {
        super.onResume()
        jsInterface?.onResume()
    }

}

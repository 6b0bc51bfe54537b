/*
 * WebView that applies a fixed set of settings, overlays an error view and, optionally, a thin
 * progress bar as child views, and accepts only clients of the allowed types. Every constructor
 * runs init, which reads the XML attributes before building the child views, because those
 * attributes choose the error layout and whether the progress bar is created. Callers drive the
 * overlays through setLoadProgress, finishProgress and setErrorVisible. Showing the error view
 * also restarts a 500 ms delayed message on a lazily created handler. destroyWebView tears the
 * view down and should be the last call made on it.
 */
package com.ai.ecolor.widget.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.ai.lib.base.R
import unnamed.AllowedWebChromeClient
import unnamed.AllowedWebViewClient
import unnamed.DebugFlags
import unnamed.DelayHandler
import unnamed.Logger

open class CommonWebView : WebView {

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs)
    }

    /**
     * Read only during init, so changing it later neither adds nor removes the progress bar.
     */
    var hideProcessModel = false

    var progressBar: WebProgress? = null
    var errorView: View? = null
    var onRefreashListener: OnClickListener? = null
    /**
     * Used only when init inflates the error view, so a value set after construction does not
     * re-inflate it.
     */
    var errorLayout = R.layout.web_load_err

    /**
     * If reading the attributes fails, the error is logged and the default values stay in place.
     * The finally block recycles the TypedArray in both cases.
     */
    fun loadAttributes(context: Context, attrs: AttributeSet?) {
        var ta: TypedArray? = null
        try {
            ta = context.obtainStyledAttributes(attrs, R.styleable.CommonWebView)
            hideProcessModel = ta.getBoolean(R.styleable.CommonWebView_hideProcessModel, false)
            errorLayout =
                ta.getResourceId(R.styleable.CommonWebView_errorLayout, R.layout.web_load_err)
        } catch (e: Exception) {
            Logger.e(e)
        } finally {
            ta?.recycle()
        }
    }

    /**
     * The error view is added before the progress bar, so the bar is drawn above it as the later
     * child.
     */
    fun init(context: Context, attrs: AttributeSet?) {
        loadAttributes(context, attrs)
        configureSettings()
        addErrorView(context)
        if (!hideProcessModel) {
            addProgressBar(context)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun configureSettings() {
        val settings: WebSettings = settings
        settings.javaScriptEnabled = true

        // Mixed-content mode is set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        settings.javaScriptCanOpenWindowsAutomatically = true
        //设置可以访问文件
        settings.allowFileAccess = true
        //是否可以访问Content Provider的资源，默认值 true
        settings.allowContentAccess = true
        //设置布局，会引起WebView的重新布局(relayout)，默认值是NARROW_COLUMNS
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        //支持缩放，默认为true。是下面那个的前提。
        settings.setSupportZoom(true)
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        //设置此属性，可任意比例缩放
        settings.useWideViewPort = true
        settings.setSupportMultipleWindows(true)

        //加载一般页面，若是viewport不设置，页面是不全的
        settings.loadWithOverviewMode = true

        settings.databaseEnabled = true
        settings.domStorageEnabled = true

        //设置定位权限
        settings.setGeolocationEnabled(true)

        settings.pluginState = WebSettings.PluginState.ON_DEMAND

        // The app cache limit is 8 * 1024 * 1024 = 8388608 bytes.
        settings.setAppCacheMaxSize(8 * 1024 * 1024L)
        settings.setAppCacheEnabled(true)

        settings.cacheMode = WebSettings.LOAD_DEFAULT
    }

    fun destroyWebView() {
        // This clears pending messages on the handler of the attached view before loading stops
        // and the view is destroyed.
        handler?.removeCallbacksAndMessages(null)
        this@CommonWebView.stopLoading()
        settings.javaScriptEnabled = false
        this@CommonWebView.clearHistory()
        this@CommonWebView.webChromeClient = null
        try {
            // A failure in destroy is logged rather than thrown, so callers can invoke this from
            // teardown code without guarding it.
            this@CommonWebView.destroy()
        } catch (e: Throwable) {
            Logger.e(e)
        }
    }

    override fun loadUrl(url: String) {
        super.loadUrl(url)
        Logger.log("webView", "loadUrl:$url")
    }

    /**
     * Any client that is not an AllowedWebChromeClient, null included, is ignored and the current
     * client stays in place.
     */
    override fun setWebChromeClient(client: WebChromeClient?) {
        if (client is AllowedWebChromeClient) {
            super.setWebChromeClient(client)
        }
    }

    /**
     * A client that is not an AllowedWebViewClient is ignored in the same way.
     */
    override fun setWebViewClient(client: WebViewClient) {
        if (client is AllowedWebViewClient) {
            super.setWebViewClient(client)
        }
    }

    fun addProgressBar(context: Context) {
        progressBar = WebProgress(context)
        // The bar height comes from the pt_3 dimension and its width fills the parent.
        progressBar?.setColor(context.resources.getColor(R.color.main_color))
        val lp = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelOffset(R.dimen.pt_3)
        )
        addView(progressBar, lp)
    }

    fun addErrorView(context: Context) {
        // The parent is passed so the layout's own layout params are built, but the view is
        // attached only by the addView below.
        errorView =
            LayoutInflater.from(context).inflate(errorLayout, this, false)
        // If the layout has no tvRefresh view, no refresh handler is installed.
        val tv = errorView?.findViewById<TextView>(R.id.tvRefresh)
        tv?.setOnClickListener {
            onRefreshClick(it)
        }
        addView(errorView, errorView?.layoutParams)
    }

    /**
     * With no refresh listener set, a tap simply reloads the current page.
     */
    private fun onRefreshClick(it: View) {
        var listener = onRefreashListener
        if (listener == null) {
            reload()
        } else {
            listener.onClick(it)
        }

    }

    fun finishProgress() {
        progressBar?.finish()
    }

    /**
     * The script is sent with a "javascript:" prefix, and it is logged only when the debug flag is
     * on.
     */
    fun runJavascript(javascript: String, callback: ValueCallback<String>?) {
        if (DebugFlags.isDebug()) {
            Logger.log("webView", "loadUrl(\"javascript:${javascript}\")")
        }
        evaluateJavascript("javascript:${javascript}", callback)
    }

    /**
     * The handler is created on first use with the looper of the calling thread. The !! throws if
     * that thread has no looper.
     */
    private val delayHandlerLazy = lazy {
        DelayHandler(this, Looper.myLooper()!!)
    }

    fun scheduleTimeoutCheck() {
        // Removing message 1 before sending it again means repeated calls restart a single 500 ms
        // delay instead of queueing several messages.
        delayHandlerLazy.value.removeMessages(1)
        delayHandlerLazy.value.sendEmptyMessageDelayed(1, 500)
    }

    fun setLoadProgress(i: Int) {
        // This does nothing when the progress bar was never created because hideProcessModel was
        // set.
        progressBar?.setWebProgress(i)
    }

    fun setErrorVisible(b: Boolean) {
        if (b) {
            scheduleTimeoutCheck()
        }
        // Hiding the view uses INVISIBLE, so it keeps its place in the layout.
        errorView?.visibility = if (b) View.VISIBLE else View.INVISIBLE
    }
}

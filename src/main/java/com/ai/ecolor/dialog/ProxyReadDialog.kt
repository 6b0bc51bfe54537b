/*
 * Shows a dialog that the user cannot cancel, with a message in tvContext and a web view loading a
 * privacy policy page picked by the EnvUtils environment. The parent SimpleWebviewConfirmDialog
 * supplies the layout, the message text and the yes/no result handling. initViews here runs the
 * parent setup first, then configures the web view and the checkbox.
 */
package com.ai.ecolor.dialog

import android.content.Context
import android.widget.CheckBox
import android.widget.TextView

import com.ai.ecolor.R
import com.ai.ecolor.widget.dialog.CommonDialog
import com.ai.ecolor.widget.dialog.SimpleWebviewConfirmDialog
import com.ai.ecolor.widget.webview.CommonWebView

import unnamed.AllowedWebChromeClient
import unnamed.AllowedWebViewClient
import unnamed.EnvUtils

class ProxyReadDialog(context: Context, message: String?, listener: CommonDialog.OnResultListener?) : SimpleWebviewConfirmDialog(context, R.layout.dialog_proxy, message, listener) {
    @JvmField
    var context: Context? = null
     init {
        this.context = context
     }

    /**
     * Updates both the stored message and the visible text, so a later initViews pass, which reads
     * message, shows the same content.
     */
    fun updateContent(content: String?) {
        setMessage(content)
        findViewById<TextView>(R.id.tvContext)!!.text = content
    }

    override fun initViews() {
        super.initViews()
        // Environment 1 loads the test build of the privacy policy page
        val url = when (EnvUtils.getEnv(context)) {
            1 -> "https://h5-test.app.example/index.html#/privacy_policy"
            else -> "https://h5.app.example/index.html#/privacy_policy"
        }
        // Back presses and outside taps cannot close it, so the dialog ends through its buttons or
        // the listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false)
        findViewById<CommonWebView>(R.id.web_view)!!.webViewClient = AllowedWebViewClient()
        findViewById<CommonWebView>(R.id.web_view)!!.webChromeClient = AllowedWebChromeClient()
        findViewById<CommonWebView>(R.id.web_view)!!.settings.javaScriptEnabled = true
        findViewById<CommonWebView>(R.id.web_view)!!.loadUrl(url)

        // Each check change is forwarded to setProxyChecked with the new state.
        findViewById<CheckBox>(R.id.proxy_check)!!.setOnCheckedChangeListener { buttonView, isChecked ->
            setProxyChecked(isChecked)
        }
    }

    fun setProxyChecked(checked: Boolean) {
    }

}

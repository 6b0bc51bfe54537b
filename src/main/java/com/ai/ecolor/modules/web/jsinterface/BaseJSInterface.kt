/*
 * Base JavaScript bridge shared by the web pages, giving them login, media preview and logging
 * calls. Bridge methods are not called on the UI thread, so any UI work is sent through
 * runOnUiThread. A login started from the page sets a flag, and onResume then asks the hosting
 * fragment or activity to save its history and reload. Subclasses add their own calls and override
 * the lifecycle hooks, which the host calls.
 */
package com.ai.ecolor.modules.web.jsinterface

import android.app.Activity
import android.webkit.JavascriptInterface

import androidx.fragment.app.Fragment

import com.ai.ecolor.modules.web.bean.JsMedia
import com.ai.ecolor.net.bean.base.INoGuardAble

import unnamed.JsonUtils
import unnamed.Logger
import unnamed.UserManager
import unnamed.MediaPreview
import unnamed.ReloadablePage

abstract class BaseJSInterface(val fragment: Fragment? = null, val activity: Activity) :
    INoGuardAble {
    companion object {
        const val TAG = "BaseJSInterface"
    }

    /**
     * Set by the login check callback when it reports false. onResume consumes it, so the reload
     * happens once per login.
     */
    private var reloadByLogin: Boolean = false

    @JavascriptInterface
    fun debugView(string: String) {
        printJsMothed("debugView", string)
    }

    @JavascriptInterface
    fun login() {
        printJsMothed("login")
        // Logs the user out first, so the check that follows always starts from a signed-out
        // state.
        UserManager.instance.logout()
        UserManager.instance.check(activity) {
            reloadByLogin = !it
        }
    }

    @JavascriptInterface
    fun media(data: String) {
        printJsMothed("media", data)
        activity.runOnUiThread(MediaPlayRunnable(data, this))
    }

    open fun onPause() {

    }

    open fun onResume() {
        // The fragment comes first when it implements ReloadablePage. WebActivity passes a null
        // fragment, so its own saveCurrentHistory runs and the page reloads with a fresh token.
        if (reloadByLogin) {
            reloadByLogin = false
            (fragment as? ReloadablePage)?.saveCurrentHistory()
                ?: (activity as? ReloadablePage)?.saveCurrentHistory()
        }
    }

    open fun onFinish() {

    }

    fun printJsMothed(mothed: String, msg: String? = "") {
        Logger.log(TAG, "$mothed : $msg")
    }

    /**
     * Lets subclasses run a block on the UI thread from inside a bridge method.
     */
    fun runMainJs(run: () -> Unit) {
        activity.runOnUiThread(MainThreadRunnable(run))
    }

    private class MediaPlayRunnable(private val data: String, private val bjsi: BaseJSInterface) :
        Runnable {
        override fun run() {
            // If the JSON fails to parse, or type is neither 1 nor 2, nothing happens. A null or
            // empty url list passes a null video url.
            JsonUtils.fromJson(data, JsMedia::class.java)?.let { jsMedia ->
                when (jsMedia.type) {
                    1 -> MediaPreview.showImages(
                        bjsi.activity,
                        jsMedia.index,
                        jsMedia.url,
                        true
                    )
                    2 -> MediaPreview.playVideo(
                        bjsi.activity,
                        jsMedia.url?.getOrNull(0),
                        jsMedia.poster,
                        true
                    )
                }
            }
        }
    }

    private class MainThreadRunnable(private val run: () -> Unit) : Runnable {
        override fun run() {
            run()
        }
    }
}

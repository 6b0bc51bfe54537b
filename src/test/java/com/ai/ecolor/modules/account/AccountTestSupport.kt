/*
 * Gives the account tests direct API calls and small screen steps. register(), login() and me()
 * call ApiService and block with blockingFirst(), returning the server's Resp once it arrives.
 * signIn() stores a login's data in UserManager, and me() then reads its token from there. open()
 * builds an activity through setup(), and next() waits for the intent an activity starts and opens
 * that intent's target with it.
 */
package com.ai.ecolor.modules.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.ai.ecolor.TestServer
import com.ai.ecolor.net.bean.LoginEntity
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestLogin
import com.ai.ecolor.net.bean.request.RequestRegister
import com.ai.ecolor.widget.PasswordContentEditView
import com.ai.ecolor.widget.UserContentEditView
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import unnamed.ApiService
import unnamed.UserManager

/** Accounts made straight through the app's API, and the screen steps the account tests share. */
fun register(email: String, password: String): Resp<Any> = ApiService.instance.register(RequestRegister().apply {
    // confirmpassword is set to the same value as password, so registration through this helper
    // never fails on a mismatch.
    cmd = "register"; this.email = email; this.password = password; confirmpassword = password
}).blockingFirst()

fun login(email: String, password: String): Resp<LoginEntity> = ApiService.instance.login(RequestLogin().apply {
    cmd = "login"; this.email = email; this.password = password
}).blockingFirst()

/**
 * data is null when the login is refused, and !! then throws, so signIn() needs an account that
 * exists.
 */
fun signIn(email: String, password: String) = UserManager.instance.saveLogin(login(email, password).data!!)

/** get-me with the token the app holds: the account as the server sees it. */
fun me() = ApiService.instance.getMe(JSONObject(mapOf("cmd" to "get-me", "token" to UserManager.instance.token)).toString()
    .toRequestBody("application/json".toMediaType())).blockingFirst()

/**
 * setup() runs create, start, postCreate, resume and visible; intent may be null.
 */
fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

/** The screen this one starts next (the reply that starts it arrives through the main looper). */
fun <T : Activity> Activity.next(cls: Class<T>): T {
    var started: Intent? = null
    // The intent is captured inside the wait, because nextStartedActivity hands out each started
    // intent only once.
    TestServer.waitFor("${cls.simpleName} to start") { shadowOf(this).nextStartedActivity?.also { started = it } != null }
    // The next screen is built from that intent, so its extras reach it.
    return open(cls, started)
}

/**
 * These helpers find the view by id and act on it directly, with no touch events.
 */
fun Activity.click(id: Int) = findViewById<View>(id).performClick()
fun Activity.email(id: Int, value: String) = findViewById<UserContentEditView>(id).setText(value)
fun Activity.password(id: Int, value: String) {
    findViewById<PasswordContentEditView>(id).text = value
}

/** The first view of this class in the tree under this view. */
fun <T : View> View.first(cls: Class<T>): T? = if (cls.isInstance(this)) cls.cast(this)
else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).first(cls) } }

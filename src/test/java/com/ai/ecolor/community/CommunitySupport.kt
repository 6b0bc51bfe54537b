/*
 * Shared helpers for the community tests. account makes a signed-in user and hands back its token.
 * call posts straight to the stub server's API as a second client would. topics reads the first
 * page, and rowWith finds a laid-out RecyclerView row by its text.
 */
package com.ai.ecolor.community

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.TestServer
import com.ai.ecolor.modules.account.register
import com.ai.ecolor.modules.account.signIn
import com.ai.ecolor.net.community.bean.Topic
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import unnamed.ApiService
import unnamed.UserManager

/** Accounts, server-side actions and screen steps the community tests share. */
fun account(email: String): String {
    register(email, "secret-123")
    signIn(email, "secret-123")
    // The token comes from UserManager after signIn, so it belongs to the account signed in last.
    return UserManager.instance.token
}

/** A community route called as another client would (e.g. the web page writing a comment). */
fun call(path: String, token: String, body: Map<String, Any?>): JSONObject {
    // The body map becomes a JSON object, and the token travels in a header rather than in the
    // body.
    val request = Request.Builder().url("http://127.0.0.1:18080/api/$path").header("token", token)
        .post(JSONObject(body).toString().toRequestBody("application/json".toMediaType())).build()
    // Blocks until the stub server answers, then parses the reply body as JSON; use closes the
    // response.
    return OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
}

/** The newest topics as the server lists them now. */
fun topics(): List<Topic> = ApiService.instance.getTopicList(0).blockingFirst().data!!.topic_list!!

/** Lays the list out (rows are bound in layout) and gives the row holding [text]. */
fun RecyclerView.rowWith(text: String): View {
    // An exact 1080 by 4000 size makes the list lay out and bind the rows that fit in that height.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    // first throws NoSuchElementException if no laid-out row holds the text.
    return (0 until childCount).map { getChildAt(it) }.first { it.hasText(text) }
}

/**
 * Searches the view tree depth-first: a TextView matches on its whole text, and a group matches if
 * any child does.
 */
private fun View.hasText(text: String): Boolean = when (this) {
    is android.widget.TextView -> this.text.toString() == text
    is android.view.ViewGroup -> (0 until childCount).any { getChildAt(it).hasText(text) }
    else -> false
}

/**
 * The receiver is not used; it only lets screen code call TestServer.waitFor as waitFor.
 */
fun Activity.waitFor(what: String, done: () -> Boolean) = TestServer.waitFor(what, done)

/*
 * Shared helpers for the mine tests. They call the test server directly over HTTP through one
 * OkHttpClient, and they drive UI that a test cannot reach by id alone: lists in detached views,
 * dialogs and the system photo picker. post builds every server URL from api_base_url plus the
 * cmd, and myIssues and fileReport both go through it with this phone's mac. chooseLamp and
 * addPhotos depend on row and first to reach views inside the latest dialog.
 */
package com.ai.ecolor.mine

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.ai.ecolor.R
import com.ai.ecolor.TestServer
import com.ai.ecolor.modules.account.click
import com.ai.ecolor.widget.dialog.device.DeviceTypeChooseAdapter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.DeviceTypeItem
import unnamed.DeviceUtil
import java.io.File

val app: Application get() = ApplicationProvider.getApplicationContext()
/**
 * One client shared by post and download. post appends the body's cmd to api_base_url; for
 * example, get-report posts to the base URL followed by get-report, and the whole reply body is
 * parsed as one JSON object.
 */
private val http = OkHttpClient()

/** A cmd posted straight to the replacement server; its whole reply. */
fun post(body: JSONObject): JSONObject = http.newCall(Request.Builder()
    .url(app.getString(R.string.api_base_url) + body.getString("cmd"))
    .post(body.toString().toRequestBody("application/json".toMediaType())).build()).execute().use { JSONObject(it.body!!.string()) }

/** The bytes the server serves at [url] (uploaded photos). */
fun download(url: String): ByteArray = http.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

/** The issues of [type] ("report" / "exchange_goods") the server keeps for this phone, newest first. */
fun myIssues(type: String): JSONArray =
    post(JSONObject().put("cmd", "get-report").put("mac", DeviceUtil.getMacAddress(app)).put("type", type)).getJSONArray("data")

/** Files a report from this phone as the feedback screen would; the issue's guid. */
fun fileReport(title: String): String = post(JSONObject().put("cmd", "issue-report").put("type", "report")
    .put("mac", DeviceUtil.getMacAddress(app)).put("sku", "E0201").put("title", title).put("detail", "It flickers")
    .put("email", "ann@ecolor.example")).getJSONObject("data").getString("guid")

/** The row views of a list that is not on a real screen: laid out first. */
fun RecyclerView.row(position: Int): View {
    // Measuring at exactly 1080 by 4000 and laying out gives the list room to bind its rows, so
    // findViewHolderForAdapterPosition can return a holder. A position that does not fit in 4000
    // pixels gets no holder and fails the !!.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * Depth-first and pre-order: this view first, then each child's subtree in index order. Returns
 * null when nothing matches.
 */
fun <T : View> View.first(cls: Class<T>): T? = if (cls.isInstance(this)) cls.cast(this)
    else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).first(cls) } }

/**
 * Sets the text directly, with no key events.
 */
fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

/** Picks the lamp model at [position] in the feedback screen's device dialog; the row picked. */
fun Activity.chooseLamp(position: Int): DeviceTypeItem {
    click(R.id.feedback_device_name_more)
    // The device dialog is the latest dialog shown, and the first RecyclerView in its window holds
    // the model rows.
    val list = ShadowDialog.getLatestDialog().window!!.decorView.first(RecyclerView::class.java)!!
    // The item is read before the click, so the caller gets the row that was actually picked.
    val item = (list.adapter as DeviceTypeChooseAdapter).items[position]
    list.row(position).performClick()
    return item
}

/** Adds [count] photos through the screen's picker sheet and the system picker; waits for their uploads. */
fun Activity.addPhotos(count: Int) {
    click(R.id.feedback_device_pic_img)
    // Position 1 of the sheet's list is expected to start the system content picker, and the check
    // below confirms it.
    ShadowDialog.getLatestDialog().window!!.decorView.first(ListView::class.java)!!.performItemClick(null, 1, 1)
    val pick = shadowOf(this).nextStartedActivityForResult
    check(pick.intent.action == Intent.ACTION_GET_CONTENT)
    // Writes count small text files into the cache dir, named lamp1.jpg upward.
    val files = (1..count).map { File(app.cacheDir, "lamp$it.jpg").apply { writeText("photo $it of the lamp") } }
    // The first file seeds the ClipData and the rest are added after it, which is the multi-select
    // result shape.
    val clip = ClipData.newRawUri("photos", Uri.fromFile(files[0])).apply { files.drop(1).forEach { addItem(ClipData.Item(Uri.fromFile(it))) } }
    val grid = findViewById<RecyclerView>(R.id.rv_photo)
    // The count is taken before the result arrives, so the wait demands exactly count new grid
    // entries; for example, 0 before and count 2 needs 2.
    val before = grid.adapter!!.itemCount
    shadowOf(this).receiveResult(pick.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
    TestServer.waitFor("$count uploads") { grid.adapter!!.itemCount == before + count }
}

/*
 * Robolectric tests that drive the my-tab jobs end to end. Each test starts the test server, fills
 * screens through extension helpers (open, type, chooseLamp, addPhotos, click) and then checks two
 * things: which activity starts next, and what the server stored, read back with myIssues or
 * download. start and stop bracket every test, and storage and camera permissions are granted
 * before any screen opens. Unread flags come from MyPresenter through a minimal MyView, and web
 * pages are checked through the shadow WebView's last loaded URL.
 */
package com.ai.ecolor.mine

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.TestServer
import com.ai.ecolor.adapter.ImageLatticeAdapter
import com.ai.ecolor.adapter.MyIssueAdapter
import com.ai.ecolor.modules.account.click
import com.ai.ecolor.modules.account.next
import com.ai.ecolor.modules.account.open
import com.ai.ecolor.modules.account.register
import com.ai.ecolor.modules.account.signIn
import com.ai.ecolor.modules.mine.AboutUsActivity
import com.ai.ecolor.modules.mine.FeedbackActivity
import com.ai.ecolor.modules.mine.FeedbackComSucActivity
import com.ai.ecolor.modules.mine.MyIssueActivity
import com.ai.ecolor.modules.mine.MyIssueEntranceActivity
import com.ai.ecolor.modules.mine.QuickChangeActivity
import com.ai.ecolor.modules.mine.WebActivity
import com.ai.ecolor.net.bean.MyIssumePointBean
import com.ai.ecolor.stub.server.StubServer
import com.ai.ecolor.widget.dialog.version.VersionUpdateDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AppUtils
import unnamed.MyPresenter
import unnamed.MyView
import unnamed.UrlHelper

/** The "my" tab's jobs through their screens against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class MineJobsTest {
    /**
     * Assigned again in start before each test. It also seeds issue answers and the latest app
     * version.
     */
    private lateinit var server: StubServer

    @Before fun start() {
        server = TestServer.start()
        // Both permissions are granted up front for the photo-adding steps, which go through a
        // picker and the camera option.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    @After fun stop() = server.stop()

    /**
     * The test signs in so the form can prefill the e-mail, picks the second lamp model, uploads
     * two photos and submits. It then compares the newest stored report's sku and device_guid with
     * the picked row's name and value, and its photo_ulr set with the URLs the photo grid shows.
     */
    @Test fun feedbackWithTwoPhotosReachesTheServerWithBothUploadsAndTheLampsSku() {
        register("ann@ecolor.example", "secret-123")
        signIn("ann@ecolor.example", "secret-123") // signed in, the lamp's guid and the account go along
        val screen = open(FeedbackActivity::class.java, Intent().putExtra("type", 1))
        assertEquals("ann@ecolor.example", screen.findViewById<EditText>(R.id.feedback_email_et).text.toString())
        val lamp = screen.chooseLamp(1)
        screen.addPhotos(2)
        screen.type(R.id.feedback_device_title_et, "Flickers")
        screen.type(R.id.feedback_device_content, "The lamp flickers at low brightness")
        screen.click(R.id.feedback_device_commit_bt)
        screen.next(FeedbackComSucActivity::class.java)
        // Index 0 is the newest issue, because myIssues returns newest first.
        val issue = myIssues("report").getJSONObject(0)
        assertEquals(lamp.name, issue.getString("sku"))
        assertEquals(lamp.value, issue.getString("device_guid"))
        assertEquals("ann@ecolor.example", issue.getString("useremail"))
        // Copies the JSON array into a list so it can be compared as a set and counted.
        val urls = issue.getJSONArray("photo_ulr").let { a -> (0 until a.length()).map { a.getString(it) } }
        val shown = (screen.findViewById<RecyclerView>(R.id.rv_photo).adapter as ImageLatticeAdapter).getData()
        // The photo order is not asserted, only which URLs are present; the size check below rules
        // out duplicates collapsing the set.
        assertEquals(shown.toSet(), urls.toSet())
        assertEquals(2, urls.size)
        // Each uploaded URL must serve a non-empty body from the server.
        urls.forEach { assertTrue(download(it).isNotEmpty()) }
    }

    /**
     * The quick-exchange form hands over to FeedbackActivity. The stored exchange_goods issue must
     * carry the order number and e-mail typed into the first form.
     */
    @Test fun quickExchangeIsSentAsAnExchangeWithItsOrderNumber() {
        val form = open(QuickChangeActivity::class.java)
        form.type(R.id.et_ordernum, "A-1001")
        form.type(R.id.et_email, "ann@ecolor.example")
        form.click(R.id.iv_commit)
        val screen = form.next(FeedbackActivity::class.java)
        screen.chooseLamp(0)
        screen.addPhotos(1)
        screen.type(R.id.feedback_device_title_et, "Broken on arrival")
        screen.type(R.id.feedback_device_content, "Please send a new one")
        screen.click(R.id.feedback_device_commit_bt)
        screen.next(FeedbackComSucActivity::class.java)
        val issue = myIssues("exchange_goods").getJSONObject(0)
        assertEquals("A-1001", issue.getString("orderNum"))
        assertEquals("ann@ecolor.example", issue.getString("email"))
    }

    @Test fun missingOrderNumberShowsTheScreensMessageAndSendsNothing() {
        val form = open(QuickChangeActivity::class.java)
        form.type(R.id.et_email, "ann@ecolor.example")
        form.click(R.id.iv_commit)
        // The toast text is compared literally, so any change to that string resource breaks this
        // test.
        assertEquals("Commit failure,Please enter order number.", ShadowToast.getTextOfLatestToast())
        // No activity may start when the order number is missing.
        assertNull(shadowOf(form).nextStartedActivity)
        assertEquals(0, myIssues("exchange_goods").length())
    }

    @Test fun reportTheServerAnsweredShowsItsDotUntilOpened() {
        // fileReport files the report straight to the server, and answerIssue then answers it,
        // giving an unread answer before any screen opens.
        server.answerIssue(fileReport("Flickers"), 2)
        var point: MyIssumePointBean? = null
        // Only updateIssuePoint matters here; showMessage is left empty.
        MyPresenter().apply {
            attachView(object : MyView {
                override fun updateIssuePoint(bean: MyIssumePointBean) { point = bean }
                override fun showMessage(message: String) {}
            }, null)
        }.loadIssuePoint(app)
        // loadIssuePoint answers asynchronously, so the test polls until the view callback has
        // stored the bean.
        TestServer.waitFor("the unread flags") { point != null }
        // The entrance is built with the loaded bean in the pointBean extra, which is how it
        // receives the flags.
        val entrance = Robolectric.buildActivity(MyIssueEntranceActivity::class.java, Intent().putExtra("pointBean", point)).setup()
        // For an answered report, view_new1 is expected to show and view_new to stay hidden.
        assertEquals(View.VISIBLE, entrance.get().findViewById<View>(R.id.view_new1).visibility)
        assertEquals(View.GONE, entrance.get().findViewById<View>(R.id.view_new).visibility)
        entrance.get().click(R.id.rl_question_feedback)
        val list = entrance.get().next(MyIssueActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.rv)
        // The list fills after a server call, so the test waits for exactly one row before reading
        // it.
        TestServer.waitFor("my report") { (rows.adapter as MyIssueAdapter).data.size == 1 }
        assertEquals(View.VISIBLE, rows.row(0).findViewById<View>(R.id.view_new).visibility)
        rows.row(0).findViewById<View>(R.id.ct_root).performClick()
        val detail = list.next(FeedbackActivity::class.java)
        // Opening a row gives a FeedbackActivity without the submit button, which is the read-only
        // view.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.feedback_device_commit_bt).visibility)
        TestServer.waitFor("the row's dot to go") { rows.row(0).findViewById<View>(R.id.view_new).visibility == View.GONE }
        // pause().resume() runs onResume again. The wait after it expects the entrance's dot to be
        // gone once the report has been opened.
        entrance.pause().resume()
        TestServer.waitFor("the entrance's dot to go") { entrance.get().findViewById<View>(R.id.view_new1).visibility == View.GONE }
    }

    @Test fun aboutLinksOpenTheirPagesOnTheWebHostAndTheUpdateCheckAsksTheServer() {
        val about = open(AboutUsActivity::class.java)
        // opened() consumes the next started WebActivity and returns its WebView's last loaded
        // URL, so each link is checked against its own intent.
        fun opened(): String? = shadowOf(about.next(WebActivity::class.java).findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        about.click(R.id.about_agreement)
        assertEquals("http://127.0.0.1:18080/index.html#/user_license", opened())
        about.click(R.id.about_yinse)
        assertEquals("http://127.0.0.1:18080/index.html#/privacy_policy", opened())
        // The arrow inside the version row opens the version page. The click on the row itself,
        // further down, runs the update check instead.
        about.findViewById<View>(R.id.about_version).findViewById<View>(R.id.mine_menu_arrow_ic).performClick()
        assertEquals("http://127.0.0.1:18080/index.html#/app_version?type=1", opened())
        about.click(R.id.about_pingfen)
        // Rating leaves the app through a market intent, not through WebActivity.
        assertEquals("market://details?id=com.ai.ecolor", shadowOf(about).nextStartedActivity.dataString)
        // A server version code one above the installed one should make the check offer
        // VersionUpdateDialog.
        server.setLatestApp(AppUtils.getVersionCode(app, app.packageName) + 1, "9.9.9", false)
        about.click(R.id.about_version)
        TestServer.waitFor("the update dialog") { ShadowDialog.getLatestDialog() is VersionUpdateDialog }
    }

    @Test fun faqPageLoadsFromTheWebHostAndItsExchangeButtonOpensTheExchangeForm() {
        val page = open(WebActivity::class.java, Intent().putExtra("url_value", UrlHelper.getUrl("faq")).putExtra("title", "FAQ"))
        val web = shadowOf(page.findViewById<WebView>(R.id.web_view))
        assertEquals("http://127.0.0.1:18080/index.html#/faq", web.lastLoadedUrl)
        // The page registers a JavaScript interface named ExchangeClick. The test calls its
        // exchange method by reflection, as page script would.
        val bridge = web.getJavascriptInterface("ExchangeClick")
        bridge.javaClass.getMethod("exchange").invoke(bridge)
        // Idling the main looper runs any work the bridge call queued before the started activity
        // and finishing state are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(QuickChangeActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        // The FAQ page is expected to finish itself after starting the exchange form.
        assertTrue(page.isFinishing)
    }
}

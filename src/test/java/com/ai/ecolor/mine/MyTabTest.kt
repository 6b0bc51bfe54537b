/*
 * Robolectric tests of the my tab, run inside AppHost, which drives the whole app through
 * selectors such as #navigation_my and exposes the top activity and the intents that left the app.
 * start brings up the test server and the phone side of Lamp, and marks the guide flag before the
 * host is built. stop closes the host, the BLE protocol service and the login, and only then stops
 * the server. Unread-dot state is set on the server with fileReport, answerIssue and a
 * change-report-status post.
 */
package com.ai.ecolor.mine

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.TestServer
import com.ai.ecolor.modules.account.AccountCenterActivity
import com.ai.ecolor.modules.account.LoginActivity
import com.ai.ecolor.modules.account.email
import com.ai.ecolor.modules.account.password
import com.ai.ecolor.modules.account.register
import com.ai.ecolor.modules.mine.MyIssueEntranceActivity
import com.ai.ecolor.net.bean.MyIssumePointBean
import com.ai.ecolor.start.AppHost
import com.ai.ecolor.stub.lamp.Lamp
import com.ai.ecolor.stub.server.StubServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.BleProtocolService
import unnamed.SettingsStore
import unnamed.UserManager

/** The my tab itself (J60-J64 start here): its header, the unread dot of my issues, contact support by e-mail. */
@RunWith(RobolectricTestRunner::class)
class MyTabTest {
    private lateinit var server: StubServer
    /**
     * A new host is built in start for each test and closed in stop.
     */
    private lateinit var host: AppHost

    @Before fun start() {
        server = TestServer.start()
        Lamp.phone()
        // The guide flag is set before the host exists, so launch uses it from the start.
        SettingsStore.setGuideFirst(app, true)
        // print is a no-op, so the host's output is dropped.
        host = AppHost(print = {})
    }

    @After fun stop() {
        // The teardown runs in reverse order of setup, and the server goes last.
        host.close()
        BleProtocolService.getInstance().close(null)
        UserManager.instance.logout()
        server.stop()
    }

    /** The app opened on the my tab. */
    private fun myTab() {
        // Every test begins here: launch, then the my-tab button.
        host.launch()
        host.tap("#navigation_my")
    }

    /**
     * The unread dot is the vTipInLeft view inside the feedback menu item. The !! fails if that
     * item is absent.
     */
    private fun dot() = host.find("#mine_feedback_item")!!.findViewById<View>(R.id.vTipInLeft)

    @Test fun headerLeadsToSignInWhenSignedOutAndToTheAccountCentreOnceSignedIn() {
        register("ann@ecolor.example", "secret-123")
        myTab()
        // While signed out, tapping the header must land on LoginActivity, or the cast below
        // fails.
        host.tap("#mine_user_info_layout")
        val login = host.top as LoginActivity
        login.email(R.id.login_email_edit, "ann@ecolor.example")
        login.password(R.id.login_password_edit, "secret-123")
        host.tap("#login_bt")
        TestServer.waitFor("sign-in") { login.isFinishing }
        // settle runs after the login screen has finished and before the name is read, so the tab
        // shows the signed-in state.
        host.settle()
        assertEquals("ann", (host.find("#mine_user_name") as TextView).text.toString()) // the server's nickname
        // Once signed in, the same header tap must open the account centre instead.
        host.tap("#mine_user_info_layout")
        assertTrue(host.top is AccountCenterActivity)
    }

    @Test fun answeredReportShowsTheDotOfMyIssuesUntilItIsRead() {
        val guid = fileReport("Flickers")
        // The report is answered on the server before launch, so the dot should show on the tab's
        // first load.
        server.answerIssue(guid, 2)
        myTab()
        TestServer.waitFor("the dot") { dot().visibility == View.VISIBLE }
        host.tap("#mine_feedback_item")
        val entrance = host.top as MyIssueEntranceActivity
        // report_status false is the unread state the entrance is handed, even while the dot
        // shows.
        assertFalse((entrance.intent.getSerializableExtra("pointBean") as MyIssumePointBean).report_status)
        // This post marks the report read on the server without opening any screen.
        post(JSONObject().put("cmd", "change-report-status").put("guid", guid)) // as opening the report does
        host.back()
        // After going back to the tab, the dot must disappear once the flags are read again.
        TestServer.waitFor("the dot to go") { dot().visibility == View.GONE }
    }

    @Test fun contactSupportOffersTheMailAppsWithTheSupportAddress() {
        myTab()
        host.tap("#mine_email_item")
        // single() fails unless exactly one intent left the app.
        val chooser = host.leftApp.single()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps a SENDTO mail intent. Both its mailto data and its EXTRA_EMAIL carry
        // the support address.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@mail.example", mail.dataString)
        assertArrayEquals(arrayOf("support@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }
}

/*
 * Robolectric tests of the refusals and modes the feedback and about screens keep, each against a
 * freshly started test server. Every refusal test fills all but one required part of the form,
 * submits, and then checks two things: the toast text, taken from the app's string resources, and
 * that myIssues for that type is still empty on the server. The remaining tests open a stored
 * issue in viewing mode, and check which dialog the about screen shows when the server's latest
 * version equals the installed one. The form helpers come from the shared test support files.
 */
package com.ai.ecolor.mine

import android.content.Intent
import android.view.View
import com.ai.ecolor.R
import com.ai.ecolor.TestServer
import com.ai.ecolor.modules.account.click
import com.ai.ecolor.modules.account.open
import com.ai.ecolor.modules.mine.AboutUsActivity
import com.ai.ecolor.modules.mine.FeedbackActivity
import com.ai.ecolor.net.bean.MyIssueEntity
import com.ai.ecolor.stub.server.StubServer
import com.ai.ecolor.widget.dialog.version.LastVersionUpdateDialog
import com.ai.ecolor.widget.dialog.version.VersionUpdateDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AppUtils

/** The rules the feedback and about jobs rest on: incomplete forms send nothing; a report opens read-only. */
@RunWith(RobolectricTestRunner::class)
class MineRulesTest {
    private lateinit var server: StubServer

    @Before fun start() { server = TestServer.start() }

    @After fun stop() = server.stop()

    @Test fun reportWithoutTitleShowsTheScreensMessageAndSendsNothing() {
        // With type 1 the form files a report, which is why the server is queried for report
        // issues below.
        val screen = open(FeedbackActivity::class.java, Intent().putExtra("type", 1))
        screen.chooseLamp(0)
        screen.type(R.id.feedback_device_content, "It flickers")
        // Everything except the title is filled, so the title check is the one that refuses.
        screen.type(R.id.feedback_email_et, "ann@ecolor.example")
        screen.click(R.id.feedback_device_commit_bt)
        assertEquals(app.getString(R.string.tip_commit_failure_title_null), ShadowToast.getTextOfLatestToast())
        assertEquals(0, myIssues("report").length())
    }

    @Test fun exchangeWithoutPhotoIsRefused() {
        // type 0 with an order number and e-mail opens the form as an exchange, with the same
        // extras the quick-exchange form would pass. No photo is added.
        val screen = open(FeedbackActivity::class.java, Intent().putExtra("type", 0)
            .putExtra("ordernum", "A-1001").putExtra("email", "ann@ecolor.example"))
        screen.chooseLamp(0)
        screen.type(R.id.feedback_device_title_et, "Broken")
        screen.type(R.id.feedback_device_content, "Please send a new one")
        screen.click(R.id.feedback_device_commit_bt)
        assertEquals(app.getString(R.string.must_select_photo), ShadowToast.getTextOfLatestToast())
        assertEquals(0, myIssues("exchange_goods").length())
    }

    @Test fun badEmailIsRefused() {
        val screen = open(FeedbackActivity::class.java, Intent().putExtra("type", 1))
        screen.chooseLamp(0)
        screen.type(R.id.feedback_device_title_et, "Flickers")
        screen.type(R.id.feedback_device_content, "It flickers")
        // A malformed address is the only missing piece. It is refused before sending, with the
        // http_status_code_4001 string as the toast.
        screen.type(R.id.feedback_email_et, "ann@")
        screen.click(R.id.feedback_device_commit_bt)
        assertEquals(app.getString(R.string.http_status_code_4001), ShadowToast.getTextOfLatestToast())
        assertEquals(0, myIssues("report").length())
    }

    @Test fun submittedReportOpensReadOnlyWithItsProgress() {
        // MyIssueEntity's constructor is positional, so these arguments must keep the order of its
        // declaration.
        val issue = MyIssueEntity("2024-01-02 03:04:05", "It flickers", "ann@ecolor.example", "g1", "m", "", mutableListOf(),
            "E0201", "Flickers", "", 2, true, listOf())
        // type 2 opens the passed issue for viewing, with status and title as extras.
        val screen = open(FeedbackActivity::class.java, Intent().putExtra("type", 2).putExtra("data", issue)
            .putExtra("status", 2).putExtra("title", "Feedback"))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.feedback_device_commit_bt).visibility)
        // In viewing mode the title field cannot take focus, so it cannot be edited.
        assertFalse(screen.findViewById<View>(R.id.feedback_device_title_et).isFocusable)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_progress).visibility)
        // Back finishes the viewing screen directly, with no confirmation.
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test fun sameVersionOnTheServerShowsTheLatestVersionDialog() {
        // Equal version codes on server and device are expected to bring up
        // LastVersionUpdateDialog and never the update dialog.
        server.setLatestApp(AppUtils.getVersionCode(app, app.packageName), "1.0.0", false)
        open(AboutUsActivity::class.java).click(R.id.about_version)
        TestServer.waitFor("the version dialog") { ShadowDialog.getLatestDialog() is LastVersionUpdateDialog }
        assertFalse(ShadowDialog.getLatestDialog() is VersionUpdateDialog)
    }
}

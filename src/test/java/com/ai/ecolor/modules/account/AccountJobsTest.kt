/*
 * Runs each account job through its screens against a StubServer that is started before every test
 * and stopped after it. Each test checks the outcome both in the app's UserManager and as the
 * server reports it through me() or login(). Screens are opened with open() and followed with
 * next(), which waits for the intent that the previous screen starts. register() and signIn()
 * create or sign in an account through the API when a test needs one to exist already. Toasts are
 * compared with the app's string resources.
 */
package com.ai.ecolor.modules.account

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.ai.ecolor.R
import com.ai.ecolor.TestServer
import com.ai.ecolor.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Base64
import unnamed.InputDialog
import unnamed.PhotoPickDialog
import unnamed.SettingsStore
import unnamed.UserManager

/** The account jobs, driven through their screens against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private lateinit var server: StubServer
    private val email = "ann@ecolor.example"
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Resolves the app's string resources, so toast checks follow the app's current texts.
     */
    private fun string(id: Int) = app.getString(id)

    @Before fun start() { server = TestServer.start() }

    @After fun stop() = server.stop()

    @Test fun registerSignsInWithTheServersToken() {
        val step1 = open(RegisterEmailActivity::class.java)
        step1.email(R.id.email_edit, email)
        step1.click(R.id.email_confirm_bt)
        // next() waits for the email page to start the password page, which happens once the
        // server's reply comes in.
        val step2 = step1.next(RegisterPasswordActivity::class.java)
        step2.password(R.id.reset_password_edit, "secret-123")
        step2.password(R.id.reset_confirm_password_edit, "secret-123")
        step2.click(R.id.reset_password_confirm_bt)
        // Sign-in completes later than the click, so the test polls UserManager.
        TestServer.waitFor("sign-in") { UserManager.instance.isLoggedIn() }
        // me() asks the server with the token the app now holds, so a matching email shows the
        // token belongs to the new account.
        assertEquals(email, me().data?.email)
    }

    @Test fun wrongPasswordShowsTheRefusalAndUnknownEmailTheRegisterLink() {
        // The account is created through the API, so only the login screen is exercised.
        register(email, "secret-123")
        val screen = open(LoginActivity::class.java)
        screen.email(R.id.login_email_edit, email)
        screen.password(R.id.login_password_edit, "wrong-pass")
        screen.click(R.id.login_bt)
        // The wrong password must produce the toast text of http_status_code_4009.
        TestServer.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == string(R.string.http_status_code_4009) }
        // An email with no account shows the register link instead.
        screen.email(R.id.login_email_edit, "bob@ecolor.example")
        screen.click(R.id.login_bt)
        TestServer.waitFor("the register link") { screen.findViewById<View>(R.id.login_tip).visibility == View.VISIBLE }
        assertFalse(UserManager.instance.isLoggedIn())
    }

    @Test fun resetWithTheMailedCodeThenSignInWithTheNewPassword() {
        register(email, "old-pass-1")
        val step1 = open(ResetPasswordEmailActivity::class.java)
        step1.email(R.id.email_edit, email)
        step1.click(R.id.email_confirm_bt)
        val step2 = step1.next(ResetVerificationActivity::class.java)
        // The code comes from the server's last mail to the address; no button is clicked, and
        // next() below waits for the following screen.
        step2.findViewById<EditText>(R.id.reset_verification_edit).setText(server.lastVerificationCode(email))
        val step3 = step2.next(ResetPasswordActivity::class.java)
        step3.password(R.id.reset_password_edit, "new-pass-2")
        step3.password(R.id.reset_confirm_password_edit, "new-pass-2")
        step3.click(R.id.reset_password_confirm_bt)
        // The reset screen finishes once the new password has been accepted.
        TestServer.waitFor("the reset") { step3.isFinishing }
        // Signing in with the new password through the login screen shows that the reset took
        // effect.
        val screen = open(LoginActivity::class.java)
        screen.email(R.id.login_email_edit, email)
        screen.password(R.id.login_password_edit, "new-pass-2")
        screen.click(R.id.login_bt)
        TestServer.waitFor("sign-in") { UserManager.instance.isLoggedIn() }
    }

    @Test fun changePasswordThenSignInAgain() {
        register(email, "old-pass-1")
        // signIn() stores the login directly, so the check screen opens signed in.
        signIn(email, "old-pass-1")
        val check = open(PasswordCheckActivity::class.java)
        check.password(R.id.password_edit, "old-pass-1")
        check.click(R.id.password_confirm_bt)
        val set = check.next(SetPasswordActivity::class.java)
        set.password(R.id.reset_password_edit, "new-pass-2")
        set.password(R.id.reset_confirm_password_edit, "new-pass-2")
        set.click(R.id.reset_password_confirm_bt)
        // Changing the password signs the app out and starts LoginActivity.
        TestServer.waitFor("sign-out") { !UserManager.instance.isLoggedIn() }
        assertEquals(LoginActivity::class.java.name, shadowOf(set).nextStartedActivity.component?.className)
        // A direct login with the new password must return status 200.
        assertEquals(200, login(email, "new-pass-2").status)
    }

    @Test fun editNickname() {
        register(email, "secret-123")
        signIn(email, "secret-123")
        val screen = open(AccountCenterActivity::class.java)
        screen.click(R.id.tv_account_nickname)
        val dialog = ShadowDialog.getLatestDialog() as InputDialog
        // The first EditText in the dialog's window is the nickname field.
        dialog.window!!.decorView.first(EditText::class.java)!!.setText("Lamp Fan")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The page's label changes first; the server's record is checked after it.
        TestServer.waitFor("the new nickname") { screen.findViewById<TextView>(R.id.tv_account_nickname_text).text == "Lamp Fan" }
        assertEquals("Lamp Fan", me().data?.nick_name)
    }

    @Test fun pickAvatarFromTheGallery() {
        register(email, "secret-123")
        signIn(email, "secret-123")
        // The storage permission is granted before the avatar flow asks for it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The decoded bytes are written to the cache directory, and that file is later returned as
        // the gallery's pick.
        val png = File(app.cacheDir, "me.png").apply { writeBytes(Base64.getDecoder().decode(PNG)) }
        val screen = open(AccountCenterActivity::class.java)
        screen.click(R.id.cl_account_prophoto)
        (ShadowDialog.getLatestDialog() as PhotoPickDialog).window!!.decorView.first(ListView::class.java)!!.performItemClick(null, 1, 1)
        // Item 1 of the photo dialog's list starts the gallery for a result; its intent is taken
        // from the shadow and answered with RESULT_OK and the file's Uri.
        val picker = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // The stored head icon must contain "/files/avatar/" and equal the icon_url that the
        // server returns.
        TestServer.waitFor("the stored avatar") { SettingsStore.getHeadIcon(app).contains("/files/avatar/") }
        assertEquals(me().data?.icon_url, SettingsStore.getHeadIcon(app))
    }

    @Test fun signOut() {
        register(email, "secret-123")
        signIn(email, "secret-123")
        open(AccountCenterActivity::class.java).click(R.id.account_logout)
        // Checked at once with no wait, so the sign-out completes during the click.
        assertFalse(UserManager.instance.isLoggedIn())
    }

    @Test fun emptyPasswordShowsTheScreensMessageAndSendsNothing() {
        // The password page is opened directly, with the email passed as the "email" extra.
        val screen = open(RegisterPasswordActivity::class.java, Intent().putExtra("email", email))
        screen.click(R.id.reset_password_confirm_bt)
        // With no password entered, the least-characters message is shown.
        assertEquals(string(R.string.password_least_charcters), ShadowToast.getTextOfLatestToast())
        assertEquals(4008, login(email, "whatever-1").status) // the server still has no such account
    }

    private companion object {
        /**
         * Base64 text that pickAvatarFromTheGallery decodes and writes out as me.png.
         */
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII="
    }
}

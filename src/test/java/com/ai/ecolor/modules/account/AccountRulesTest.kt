/*
 * Checks three account rules against a StubServer started for each test. A call whose session the
 * server has expired fails with code 4106 and signs the app out. The login screen stops bad input
 * with a toast before any sign-in. A stopped server leads to the no_network toast. The
 * expired-session test calls ApiService and checkResponseStatus directly, without screens, and
 * then inspects UserManager and the next activity the application starts.
 */
package com.ai.ecolor.modules.account

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.ai.ecolor.R
import com.ai.ecolor.TestServer
import com.ai.ecolor.stub.server.StubServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.ApiException
import unnamed.ApiService
import unnamed.UserManager
import unnamed.checkResponseStatus

/** The rules the account jobs rest on: an expired session signs out; bad input never leaves the login screen; no server, a message. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {
    private lateinit var server: StubServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before fun start() { server = TestServer.start() }

    @After fun stop() = server.stop()

    @Test fun expiredSessionSignsOutAndOpensLogin() {
        register("ann@ecolor.example", "secret-123")
        signIn("ann@ecolor.example", "secret-123")
        server.expireSessions("ann@ecolor.example")
        // The request body is built by hand with the token the app holds, in the same shape that
        // me() sends.
        val body = """{"cmd":"get-me","token":"${UserManager.instance.token}"}""".toRequestBody("application/json".toMediaType())
        // test().await() blocks until the stream ends; the error must be an ApiException with code
        // 4106.
        ApiService.instance.getMe(body).checkResponseStatus(app.resources, app).test().await()
            .assertError { it is ApiException && it.code == 4106 }
        assertFalse(UserManager.instance.isLoggedIn())
        // LoginActivity is started from the application, so it is read from the application's
        // shadow rather than an activity's.
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test fun loginChecksEmailThenPasswordBeforeSending() {
        register("ann@ecolor.example", "secret-123")
        val screen = open(LoginActivity::class.java)
        // One case for each check, in order: an empty email, an email without @, then a
        // seven-character password, each with its own message.
        for ((email, password, message) in listOf(
            Triple("", "secret-123", R.string.account_field_is_required),
            Triple("ann.ecolor.example", "secret-123", R.string.http_status_code_4001),
            Triple("ann@ecolor.example", "secret1", R.string.http_status_code_4002))) {
            screen.email(R.id.login_email_edit, email)
            screen.password(R.id.login_password_edit, password)
            screen.click(R.id.login_bt)
            // The toast is read right after the click with no wait, so each rejection happens
            // before any request.
            assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast())
            assertFalse(UserManager.instance.isLoggedIn())
        }
    }

    @Test fun unreachableServerShowsNoNetwork() {
        // The server is stopped before the screen opens, so the request cannot connect.
        server.stop()
        val screen = open(ResetPasswordEmailActivity::class.java)
        screen.email(R.id.email_edit, "ann@ecolor.example")
        screen.click(R.id.email_confirm_bt)
        TestServer.waitFor("the message") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.no_network) }
    }
}

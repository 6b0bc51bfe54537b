/*
 * Reads and writes the account in SettingsStore through the application context. saveLogin and
 * saveUser store the profile, and logout blanks it. Login and logout post a LoginState on EventBus
 * only after the writes, so subscribers read the new values. check gates a feature on the token
 * and sends a signed-out user to LoginActivity.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.ai.ecolor.base.BaseApplication
import com.ai.ecolor.modules.account.LoginActivity
import com.ai.ecolor.net.bean.GetMeBean
import com.ai.ecolor.net.bean.LoginEntity
import com.ai.ecolor.protocol.bean.LoginState
import org.greenrobot.eventbus.EventBus

/**
 * The signed-in account. The login state lives in SettingsStore: signed in while a token is stored.
 * The email stays after sign-out, so the login screen can offer it again.
 */
class UserManager private constructor() {
    private val context: Context get() = BaseApplication.instance

    val token: String get() = SettingsStore.getToken(context)

    /**
     * An empty token means signed out. A login reply with a null token is stored as "", so it
     * still counts as signed out.
     */
    fun isLoggedIn(): Boolean = token.isNotEmpty()

    /** Keeps what login returns: token, user id, email, md5 of the email, nickname, avatar. */
    fun saveLogin(data: LoginEntity) {
        SettingsStore.setToken(context, data.token ?: "")
        SettingsStore.setUserId(context, data.user_id ?: 0)
        saveProfile(data.email, data.md5_email, data.nick_name, data.icon_url)
        EventBus.getDefault().post(LoginState(LoginState.STATE_LOGIN))
    }

    /** Keeps the profile of get-me. */
    fun saveUser(data: GetMeBean) {
        SettingsStore.setUserId(context, data.user_id)
        saveProfile(data.email, data.md5_email, data.nick_name, data.icon_url)
    }

    private fun saveProfile(email: String?, md5Email: String?, nickname: String?, icon: String?) {
        // A null email leaves the stored one alone, and that is how logout keeps it, since it
        // passes nulls. The other fields become "".
        email?.let { SettingsStore.setEmail(context, it) }
        SettingsStore.setEmailMd5(context, md5Email ?: "")
        SettingsStore.setNickname(context, nickname ?: "")
        SettingsStore.setHeadIcon(context, icon ?: "")
    }

    fun logout() {
        SettingsStore.setToken(context, "")
        SettingsStore.setUserId(context, 0)
        saveProfile(null, null, null, null)
        EventBus.getDefault().post(LoginState(LoginState.STATE_LOGIN_OUT))
    }

    /** Answers whether the user is signed in; if not, opens the login screen first. */
    fun check(context: Context, callback: (Boolean) -> Unit) {
        val loggedIn = isLoggedIn()
        if (!loggedIn) {
            context.startActivity(Intent(context, LoginActivity::class.java).apply {
                // Starting an activity from a context that is not an activity, such as the
                // application, needs FLAG_ACTIVITY_NEW_TASK.
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
        // The callback runs at once and does not wait for the login: a signed-out caller gets
        // false while the login screen opens.
        callback(loggedIn)
    }

    companion object {
        val instance = UserManager()
    }
}

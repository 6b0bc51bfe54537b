/*
 * Logs the e-mail it receives as a push alias; a null e-mail prints as null.
 */
package unnamed

import android.util.Log

// Stand-in for the outside push service: logs the alias binding it would make.
object PushManager {
    fun bindPush(email: String?) {
        Log.i("PushManager", "would bind push alias: $email")
    }
}

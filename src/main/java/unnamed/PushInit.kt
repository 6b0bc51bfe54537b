/*
 * On start, logs the package name with the app key, channel and debug flag; these three print as
 * null when the application does not implement AppInfo.
 */
package unnamed

import android.app.Application
import android.util.Log

// Stand-in for the outside push service: logs the registration it would make.
class PushInit(private val app: Application) {
    fun start() {
        val info = app as? AppInfo
        Log.i("PushInit", "would register for push: app=${app.packageName} key=${info?.getAppKey()} channel=${info?.getChannel()} debug=${info?.isDebug()}")
    }
}

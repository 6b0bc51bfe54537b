/*
 * Logs the session settings taken from the Application when it also implements AppInfo; otherwise
 * the key, channel and log flag print as null.
 */
package unnamed

import android.app.Application
import android.util.Log

// Stand-in for the outside analytics service: logs the session it would start.
class AnalyticsInit(private val app: Application) {
    fun start() {
        val info = app as? AppInfo
        Log.i("AnalyticsInit", "would start analytics: app=${app.packageName} key=${info?.getAppKey()} channel=${info?.getChannel()} log=${info?.isLogEnabled()}")
    }
}

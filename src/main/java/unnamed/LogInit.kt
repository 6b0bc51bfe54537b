/*
 * Starts the file logger only for an Application that is an AppInfo with logging enabled. Debug
 * builds keep every level and others INFO and above. The logger writes through a cache folder and
 * a log folder under the app's files directory.
 */
package unnamed

import android.app.Application
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog

/** Opens the app's file log (Xlog, which XLogger writes to) when the app enables logging. */
class LogInit(private val app: Application) {
    fun start() {
        // An application that isn't an AppInfo starts no file logging.
        val info = app as? AppInfo ?: return
        if (!info.isLogEnabled()) return
        Xlog.open(
            false, if (info.isDebug()) Xlog.LEVEL_ALL else Xlog.LEVEL_INFO, Xlog.AppednerModeAsync,
            "${app.filesDir.path}/xlog", "${app.filesDir.path}/log", "eColor", ""
        )
        // Routes Xlog's Log calls to the native appender opened above.
        Log.setLogImp(Xlog())
    }
}

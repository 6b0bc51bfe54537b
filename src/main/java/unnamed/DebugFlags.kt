/*
 * Wraps the debug switch and a timing log. Any exception while reading the application, such as
 * before it exists, gives false.
 */
package unnamed

import android.util.Log
import com.ai.ecolor.base.BaseApplication

/**
 * The app's debug switch, read from the application's AppInfo.isDebug (App answers false):
 * debug logs, debug overlays and debug data files follow it.
 */
object DebugFlags {
    private const val TAG = "DebugFlags"

    /** False until the application has been created. */
    @JvmStatic
    fun isDebug(): Boolean = runCatching { BaseApplication.instance.isDebug() }.getOrDefault(false)

    /** Start-up milestones, stamped with the time since boot. */
    @JvmStatic
    fun log(msg: String) {
        // elapsedRealtime counts from boot, deep sleep included, so milestones compare with each
        // other but not with clock time.
        Log.i(TAG, "$msg at ${android.os.SystemClock.elapsedRealtime()} ms")
    }
}

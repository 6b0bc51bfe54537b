/*
 * Installs a process-wide handler for uncaught exceptions. It logs each crash with the package,
 * channel and thread, then hands the crash to the handler that was set before.
 */
package unnamed

import android.app.Application
import android.util.Log

// Stand-in for the outside crash-reporting service: an uncaught exception is logged with what would be sent, then the previous handler runs.
class CrashInit(private val app: Application) {
    fun start() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // The channel is read only when the application implements AppInfo; otherwise it is logged
        // as null.
        val info = app as? AppInfo
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            Log.e(TAG, "would report crash: app=${app.packageName} channel=${info?.getChannel()} thread=${thread.name}", throwable)
            // Chaining keeps the earlier handler's behaviour. When there was none, only the log
            // line is written.
            previous?.uncaughtException(thread, throwable)
        }
        Log.i(TAG, "would start crash reporting for ${app.packageName}")
    }

    companion object {
        private const val TAG = "CrashInit"
    }
}

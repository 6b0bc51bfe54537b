/*
 * Maps every name of the callers' logging methods onto android.util.Log. A null tag falls back to
 * one shared tag, and a null message is written as the text "null". Throwables go to the error
 * level.
 */
package unnamed

import android.util.Log

/** The app's log: every form the callers use writes through android.util.Log. */
object Logger {
    private const val TAG = "eColor"

    /** Whether debug lines are written (callers skip building costly messages otherwise). */
    @JvmStatic val isEnabled: Boolean get() = Log.isLoggable(TAG, Log.DEBUG)

    /**
     * android.util.Log rejects a null message, so null is turned into the text "null".
     */
    @JvmStatic fun log(tag: String?, msg: String?) { Log.d(tag ?: TAG, msg ?: "null") }
    @JvmStatic fun d(tag: String?, msg: String?) = log(tag, msg)
    @JvmStatic fun a(tag: String?, msg: String?) = log(tag, msg)
    @JvmStatic fun debug(tag: String?, msg: String?) = log(tag, msg)
    @JvmStatic fun v(tag: String?, msg: String?) { Log.v(tag ?: TAG, msg ?: "null") }
    @JvmStatic fun i(tag: String?, msg: String?) { Log.i(tag ?: TAG, msg ?: "null") }
    @JvmStatic fun info(tag: String?, msg: String?) = i(tag, msg)
    @JvmStatic fun logI(tag: String?, msg: String?) = i(tag, msg)
    @JvmStatic fun w(tag: String?, msg: String?) { Log.w(tag ?: TAG, msg ?: "null") }
    @JvmStatic fun e(tag: String?, msg: String?) { Log.e(tag ?: TAG, msg ?: "null") }
    /**
     * Passing the throwable lets Log.e append its stack trace; a null one is logged as "error".
     */
    @JvmStatic fun e(t: Throwable?) { Log.e(TAG, t?.message ?: "error", t) }
    @JvmStatic fun error(t: Throwable?) = e(t)
    @JvmStatic fun logError(t: Throwable?) = e(t)
    @JvmStatic fun logException(t: Throwable?) = e(t)
}

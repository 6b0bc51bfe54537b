/*
 * Reads the version of any installed package from the PackageManager, and tells the launcher
 * activity whether to close itself instead of starting the app a second time.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build

/** The installed app's version, and the relaunch check of the launcher screen. */
object AppUtils {
    @JvmStatic
    fun getVersionName(context: Context, packageName: String): String =
        context.packageManager.getPackageInfo(packageName, 0).versionName ?: ""

    @JvmStatic
    fun getVersionCode(context: Context, packageName: String): Int {
        val info = context.packageManager.getPackageInfo(packageName, 0)
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt() else info.versionCode
    }

    /**
     * True when the launcher opened [activity] on top of the app's running task (the app was already
     * started): the activity is finished so the task comes back as it was.
     */
    @JvmStatic
    fun shouldSkipLaunch(activity: Activity): Boolean {
        val intent = activity.intent
        val relaunch = !activity.isTaskRoot && intent?.action == Intent.ACTION_MAIN &&
            intent.hasCategory(Intent.CATEGORY_LAUNCHER)
        if (relaunch) activity.finish()
        return relaunch
    }
}

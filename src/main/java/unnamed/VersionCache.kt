/*
 * Stores one ApkVersionBean as a Gson JSON string under a single key in a private preferences
 * file. Each save replaces the last one, and a read returns null until something has been saved.
 */
package unnamed

import android.content.Context
import com.ai.ecolor.base.BaseApplication
import com.ai.ecolor.net.bean.ApkVersionBean
import com.google.gson.Gson

/** The latest app version the server announced, kept across launches. */
object VersionCache {
    private const val PREFS = "version_cache"
    private const val KEY = "apk_version"

    fun getVersionBean(context: Context): ApkVersionBean? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
            ?.let { Gson().fromJson(it, ApkVersionBean::class.java) }

    fun saveVersionBean(bean: ApkVersionBean) {
        // apply() writes to disk in the background, but a read from the same preferences sees the
        // value at once.
        BaseApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY, Gson().toJson(bean)).apply()
    }
}

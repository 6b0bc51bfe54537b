/*
 * Reads and writes single typed values in named private preference files; the type of the value or
 * of the default picks the setter or getter.
 */
package unnamed

import android.content.Context
import com.ai.ecolor.base.BaseApplication

/** Values in named SharedPreferences files; put uses the application context. */
object PreferenceUtil {
    fun put(name: String, key: String, value: Any) {
        val editor = BaseApplication.instance.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        // Any other type is stored as its toString, so a Double 1.5 becomes the string "1.5", and
        // get with a Double default returns that string.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /** The stored value of the type of [default], or [default] when none is stored. */
    fun get(context: Context, name: String, key: String, default: Any): Any {
        val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        // The default must match the stored type; a getter of another type throws
        // ClassCastException.
        if (!prefs.contains(key)) return default
        return when (default) {
            is Boolean -> prefs.getBoolean(key, default)
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Float -> prefs.getFloat(key, default)
            else -> prefs.getString(key, default.toString()) ?: default
        }
    }
}

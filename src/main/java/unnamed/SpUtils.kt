/*
 * Reads and writes SharedPreferences in private mode. The get overloads pick the typed getter from
 * the default's runtime type, and the put overloads pick the typed putter from the value's type;
 * all of them funnel into the four-argument forms.
 */
package unnamed

import android.content.Context
import com.ai.ecolor.base.BaseApplication
import com.google.gson.Gson

/**
 * SharedPreferences access by key: the default file, or a named one. A value is read with the type of
 * its default; a value that is no preference type is stored as its JSON.
 */
object SpUtils {
    private const val DEFAULT_FILE = "ecolor_sp"

    @JvmStatic fun get(context: Context, key: String, default: Any): Any = get(context, DEFAULT_FILE, key, default)

    @JvmStatic fun get(context: Context, fileName: String, key: String, default: Any): Any {
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // The default must have the type the key was written with, since a typed getter on another
        // stored type throws ClassCastException. For other default types, the stored text itself
        // (the JSON written by put) is returned, not a decoded object.
        return when (default) {
            is Boolean -> sp.getBoolean(key, default)
            is Int -> sp.getInt(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            is String -> sp.getString(key, default) ?: default
            else -> sp.getString(key, null) ?: default
        }
    }

    @JvmStatic fun put(context: Context, key: String, value: Any?) = put(context, DEFAULT_FILE, key, value)

    @JvmStatic fun put(fileName: String, key: String, value: Any?) = put(BaseApplication.instance, fileName, key, value)

    @JvmStatic fun put(context: Context, fileName: String, key: String, value: Any?) {
        val editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
        when (value) {
            // Null removes the key. apply changes the in-memory values at once and writes the file
            // in the background.
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is String -> editor.putString(key, value)
            else -> editor.putString(key, Gson().toJson(value))
        }
        editor.apply()
    }
}

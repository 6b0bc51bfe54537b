/*
 * One Gson instance is shared; Gson returns null for null input text, and toJson(null) gives the
 * text "null".
 */
package unnamed

import com.google.gson.Gson

/** Gson in one place; text that doesn't parse gives null. */
object JsonUtils {
    private val gson = Gson()

    @JvmStatic fun <T> fromJson(json: String?, cls: Class<T>): T? =
        try { gson.fromJson(json, cls) } catch (e: Exception) { Logger.e(e); null }

    @JvmStatic fun toJson(any: Any?): String? = gson.toJson(any)
}

package unnamed

import com.google.gson.Gson
import org.json.JSONObject

/** Builds a request body as JSON (put ... build), and reads JSON into a bean. */
class JsonUtils {
    private val json = JSONObject()

    fun put(key: String, value: Any?): JsonUtils = apply { json.put(key, value ?: JSONObject.NULL) }

    fun build(): JSONObject = json

    companion object {
        private val gson = Gson()

        /** The bean, or null when [data] is no valid JSON of it. */
        fun <T> fromJson(data: String?, cls: Class<T>): T? = try {
            gson.fromJson(data, cls)
        } catch (e: Exception) {
            Logger.e(e)
            null
        }
    }
}

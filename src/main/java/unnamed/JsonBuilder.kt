/*
 * Wraps one JSONObject; build hands back that same object, so puts made after build still change
 * it.
 */
package unnamed

import org.json.JSONObject

/** Builds the JSON body of a cmd request: put("cmd", "get-me"), put("token", ...), then build(). */
class JsonBuilder {
    private val json = JSONObject()

    /**
     * JSONObject.put with a null value removes the key rather than storing it.
     */
    fun put(key: String, value: Any?): JsonBuilder = apply { json.put(key, value) }

    fun build(): JSONObject = json
}

/*
 * Each call only writes the event and its properties to the log under the tag "Analytics"; onEvent
 * and onEventMap both funnel into track.
 */
package unnamed

// Stand-in for the outside analytics service: each event it would send is written to the log.
object Analytics {
    private const val TAG = "Analytics"

    @JvmStatic @JvmOverloads
    fun track(event: String, properties: Map<String, Any?>? = null) {
        // Null properties are logged as an empty map, {}.
        Logger.i(TAG, "would send $event ${properties ?: emptyMap<String, Any?>()}")
    }

    /** One property: onEvent("OTA", "Update_Type", "must"). */
    @JvmStatic
    fun onEvent(event: String, key: String, value: String?) = track(event, mapOf(key to value))

    @JvmStatic
    fun onEventMap(event: String, properties: Map<String, Any?>) = track(event, properties)

    @JvmStatic
    fun setUserId(userId: String) {
        Logger.i(TAG, "would set the user id $userId")
    }
}

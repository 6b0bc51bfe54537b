package unnamed

import android.util.Log

/**
 * Stand-in for the outside analytics service: the events the app would send are written to the
 * log (tag "Analytics") instead.
 */
object Analytics {
    private const val TAG = "Analytics"

    @JvmStatic fun onEvent(event: String, key: String, value: String) = Log.i(TAG, "event $event {$key=$value}")

    @JvmStatic fun onEventMap(event: String, map: Map<String, String>) = Log.i(TAG, "event $event $map")

    @JvmStatic @JvmOverloads fun track(event: String, properties: Map<String, Any?>? = null) = Log.i(TAG, "event $event ${properties ?: ""}")

    @JvmStatic fun setUserId(userId: String) = Log.i(TAG, "user $userId")
}

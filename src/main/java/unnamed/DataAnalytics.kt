/*
 * Wraps an Analytics client in static companion functions, and each report function passes its
 * event through reportEvent. reportEvent debug-logs the payload as JSON when logging is enabled,
 * then tracks the event with or without properties. Device brand, model and OS release are read
 * lazily from Build on first access and then reused.
 */
package unnamed

import android.os.Build

class DataAnalytics {

    companion object Reporter {

        fun setUserId(userId: String) {
            Analytics.setUserId(userId)
        }

        fun reportKeyValue(event: String, key: String, value: String) {
            reportEvent(event, mutableMapOf<String, String>().apply {
                put(key, value)
            })
        }

        /**
         * Changes the caller's map in place, overwriting any existing phone_name, phone_mode or
         * phone_sys entries before reporting.
         */
        fun reportWithDeviceInfo(event: String, map: MutableMap<String, String>) {
            map["phone_name"] = phoneName
            map["phone_mode"] = phoneModel
            map["phone_sys"] = phoneSys
            reportEvent(event, map)
        }

        fun reportEvent(event: String, map: Map<String, String>? = null) {
            if (Logger.isEnabled) {
                Logger.debug("DataAnalysisSdk", "report event:$event,map = ${JsonUtils.toJson(map)}")
            }
            // A null or empty map goes through the property-less track overload, so no empty
            // property map is sent.
            if (map == null || map.isEmpty()) {
                Analytics.track(event)
            } else {
                Analytics.track(event, map)
            }
        }

        val phoneModel: String
            get() = modelProvider.value
        val phoneName: String
            get() = brandProvider.value
        val phoneSys: String
            get() = systemProvider.value

        private val modelProvider = lazy { Build.MODEL }
        private val brandProvider = lazy { Build.BRAND }
        private val systemProvider = lazy { Build.VERSION.RELEASE }
    }
}

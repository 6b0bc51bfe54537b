/*
 * Reads the SSID from WifiManager's connection info and normalises it. Surrounding quotes are
 * stripped, the hidden marker is kept only while the link is up, and null is returned otherwise.
 */
package unnamed

import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager

/** The phone's current Wi-Fi network, for filling in the lamp's network name. */
object WifiUtils {
    private const val UNKNOWN = "<unknown ssid>"

    /**
     * The name of the network the phone is on, without the quotes Android puts around it; "<unknown ssid>"
     * when Android hides it (no location permission), null when the phone is on no Wi-Fi network.
     */
    fun getWifiSsid(wifiManager: WifiManager): String? {
        @Suppress("DEPRECATION")
        val info = wifiManager.connectionInfo ?: return null
        @Suppress("DEPRECATION")
        val ssid = info.ssid ?: return null
        // When the marker comes back, a COMPLETED supplicant state means connected but hidden, so
        // the marker is returned; any other state means no network, so the result is null.
        if (ssid == UNKNOWN) return if (info.supplicantState == SupplicantState.COMPLETED) ssid else null
        // Only a pair of quotes at both ends is removed: a quoted name loses them, and an unquoted
        // name is left as it is.
        return ssid.removeSurrounding("\"")
    }

    /** Asked again once the location permission is granted: the name, or null while Android still hides it. */
    fun queryWifiSsid(wifiManager: WifiManager): String? = getWifiSsid(wifiManager)?.takeIf { it != UNKNOWN }
}

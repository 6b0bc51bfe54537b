package unnamed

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
        val ssid = wifiManager.connectionInfo?.ssid ?: return null
        return if (ssid == UNKNOWN) ssid else ssid.removeSurrounding("\"")
    }

    /** Asked again once the location permission is granted: the name, or null while Android still hides it. */
    fun queryWifiSsid(wifiManager: WifiManager): String? = getWifiSsid(wifiManager)?.takeIf { it != UNKNOWN }
}

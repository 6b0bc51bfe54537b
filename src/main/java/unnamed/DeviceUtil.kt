/*
 * Reads the phone's Wi-Fi hardware address as text.
 */
package unnamed

import android.content.Context
import java.net.NetworkInterface

/** This phone's identity for feedback and relation-report. */
object DeviceUtil {
    /**
     * The Wi-Fi interface's hardware address ("aa:bb:..."); Android 6+ hides it from apps, which
     * then get the placeholder 02:00:00:00:00:00, as WifiInfo.getMacAddress gives.
     */
    @JvmStatic
    fun getMacAddress(context: Context): String {
        val bytes = try {
            // A missing interface gives null, and any exception is caught as null. Either one,
            // like an empty address, ends in the placeholder.
            NetworkInterface.getByName("wlan0")?.hardwareAddress
        } catch (e: Exception) {
            null
        }
        // %02x prints each byte as two lowercase hex digits, taking negative bytes as unsigned, so
        // -1 prints as ff.
        return bytes?.takeIf { it.isNotEmpty() }?.joinToString(":") { "%02x".format(it) } ?: "02:00:00:00:00:00"
    }
}

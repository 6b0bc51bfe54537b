/*
 * Asks ConnectivityManager for the active network and reports whether it is connected; a missing
 * service or no active network both give false.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device has a connected network; screens show network_error instead of sending when not. */
object NetworkUtil {
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        @Suppress("DEPRECATION")
        return manager?.activeNetworkInfo?.isConnected == true
    }
}

/*
 * Asks the system LocationManager whether location is switched on.
 */
package unnamed

import android.content.Context
import android.location.LocationManager

/** Whether the phone's location service is on (Bluetooth scans find nothing without it). */
object LocationUtils {
    @JvmStatic fun isLocationEnabled(context: Context): Boolean {
        // A missing service counts as switched off.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return manager.isLocationEnabled
    }
}

/*
 * Picks and shows the battery icon for a level or a power status, and hides the view when nothing
 * matches.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.PowerBean

/** The battery icon of the control screen. */
object DeviceIconHelper {
    /** Levels 61-100, 21-60 and 1-20 show three icons, the charging and full markers their own; anything else hides it. */
    fun showBatteryLevel(view: ImageView, level: Int) {
        // Branches are tried in order, so a level of 45 gives power_mid. A value that matches no
        // branch gets 0.
        val icon = when (level) {
            in 61..100, PowerBean.POWER_FULL -> R.mipmap.power_high
            in 21..60 -> R.mipmap.power_mid
            in 1..20 -> R.mipmap.power_low
            PowerBean.POWER_CHARGING -> R.mipmap.power_charge
            else -> 0
        }
        // With no icon, the old image stays set and only the view is hidden.
        if (icon != 0) view.setImageResource(icon)
        view.visibility = if (icon != 0) View.VISIBLE else View.GONE
    }

    /** A pushed power status (charging, full) shows as the battery icon. */
    fun showPowerStatus(view: ImageView, status: Int) = showBatteryLevel(view, status)
}

/*
 * Each time the layout is bound, the battery icon is drawn at level 100.
 */
package unnamed

import android.widget.ImageView
import android.widget.LinearLayout
import com.ai.ecolor.R

/**
 * Preview of the battery moon lamp E4B08 (ModeControlE4B08 reads its battery): shows a full
 * battery, since there is no lamp to read.
 */
class PreviewE4B08 : PreviewModeController() {
    override fun onBindLayout(layout: LinearLayout?) {
        // The screen must contain modeElectricityPowerImage.
        DeviceIconHelper.showBatteryLevel(activity.findViewById<ImageView>(R.id.modeElectricityPowerImage), 100)
    }
}

/*
 * Puts a power-level gate in front of the inherited OTA launch. Inside activity.execCmd it reads
 * the device's mode level through BleProtocolService. It then moves to the main thread and either
 * shows a low-power toast or hands every argument unchanged to
 * ModeControlHandler.startOtaActivity.
 */
package unnamed

import android.content.Context
import com.ai.ecolor.R
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.net.bean.CheckFwVersionEntity
import com.ai.ecolor.protocol.bean.VersionBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class OtaDialogHelper : ModeControlHandler() {
    override fun startOtaActivity(
        context: Context,
        device: BDevice?,
        bean: VersionBean?,
        mNewVersionString: String,
        entity: CheckFwVersionEntity?,
        isForce: Boolean,
        isNotOfficial: Boolean
    ) {
        activity.execCmd {
            // When device is null, readMode is given a null mDevice as it is.
            val level = BleProtocolService.getInstance().readMode(device?.mDevice)
            // The toast and the inherited launch are UI work, so both run on Dispatchers.Main.
            withContext(Dispatchers.Main) {
                // E4B08 devices are not updated at a level of 40 or below
                if (level <= 40 && device?.bleAdvName?.contains("E4B08") == true) {
                    // Example: level 35 with an advertised name containing E4B08 shows this toast.
                    // Level 41 on that device, or level 35 on any other device, goes on to super.
                    ToastUtil.show(activity, activity.getString(R.string.tip_power_low))
                    // Leaves only the withContext block, which skips the super call.
                    return@withContext
                }
                super.startOtaActivity(
                    context,
                    device,
                    bean,
                    mNewVersionString,
                    entity,
                    isForce,
                    isNotOfficial
                )
            }
        }
    }
}

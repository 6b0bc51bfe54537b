/*
 * Shows a lamp's four switch groups as a grid and keeps the grid in step with the device over BLE.
 * Switch states that are read or pushed get the default names and are handed to the adapter. Grid
 * taps set the activity's on/off flag and write the switch list back. Nothing reaches the grid
 * until bindLightGroupList creates the adapter.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.adapter.LightSwitchGroupAdapter
import com.ai.ecolor.protocol.bean.SwitchGroupBean
import com.clj.fastble.data.BleDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SwitchGroupPresenter : ModeControlHandler() {
    /**
     * DefaultGroupNames acts as the lazy initializer, so the list is built once, on first access.
     */
    val switchGroupNames: List<String> by lazy (DefaultGroupNames)
    var adapter: LightSwitchGroupAdapter? = null

    override fun forwardSwitchGroup(mode: SwitchGroupBean) {
        mode.switchGroupName = switchGroupNames
        // A pushed mask carries all seven switch bits; the lamp has lightGroupSize2 channels.
        mode.switchList = mode.switchList.take(lightGroupSize2).toMutableList()
        adapter?.groupBean = mode

        super.forwardSwitchGroup(mode)
    }

    override fun startMycolorActivity(context: Context, sku: String?, device: BDevice?) {
        startMycolorActivity(
            context, sku, device,
            adapter?.getOffPositions() as ArrayList<Int>
        )
    }

    override fun bindLightGroupList(modeLightGroupList: RecyclerView) {
        modeLightGroupList.visibility = View.VISIBLE

        adapter = LightSwitchGroupAdapter(modeLightGroupList.context)
        modeLightGroupList.adapter = adapter
        modeLightGroupList.layoutManager =
            GridLayoutManager(modeLightGroupList.context, 4)
        adapter?.itemCheckListener = object : LightSwitchGroupAdapter.ItemCheckListener {
            override fun onItemCheckChanged(switchList: MutableList<Boolean>, action: Int) {
                // Actions 0 and 2 force the flag on and 1 forces it off before sending, -1 keeps
                // the current flag, and any other code sends nothing.
                when (action) {
                    -1 -> {/*点击item立即发送*/
                        sendLightGroupSwitchCommand(switchList)
                    }

                    0 -> {/*选择全部*/
                        // The flag must be set before sending, because the command lambda reads
                        // activity.switchOn.
                        activity.switchOn = true
                        sendLightGroupSwitchCommand(switchList)
                    }

                    1 -> {/*全关*/
                        activity.switchOn = false
                        sendLightGroupSwitchCommand(switchList)
                    }

                    2 -> {/*恢复全开*/
                        activity.switchOn = true
                        sendLightGroupSwitchCommand(switchList)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Sends the whole switch list with the activity's current on/off flag. The device is read when
     * the lambda runs.
     */
    private fun sendLightGroupSwitchCommand(switchList: List<Boolean>) {
        activity.execCmd(false, false) {
            val device = activity.device
            BleProtocolService.getInstance().writeCGear(
                device?.mDevice,
                activity.switchOn, switchList, true
            )
        }
    }

    override fun startSegmentedActivity(
        mContext: Context, mDevice: BleDevice, startTag: Int,
        sku: String, list: ArrayList<Int>?, clazz: Class<*>
    ) {
        val intent = Intent(mContext, clazz)
        intent.putExtra("BleDevice", mDevice)
        intent.putExtra("startTag", startTag)
        intent.putExtra("sku", sku)
        // segmentedNum carries the caller's list, and closeSegmentedGroup carries the grid
        // positions that are switched off.
        intent.putIntegerArrayListExtra("segmentedNum", list)
        intent.putIntegerArrayListExtra(
            "closeSegmentedGroup",
            adapter?.getOffPositions() as ArrayList<Int>
        )
        mContext.startActivity(intent)
    }

    override suspend fun readSwitchGroup(device: BDevice?): SwitchGroupBean {
        val bean = super.readSwitchGroup(device)
        bean.switchGroupName = switchGroupNames
        // The adapter is UI state, so its bean is replaced on the main dispatcher.
        withContext(Dispatchers.Main) {
            adapter?.groupBean = bean
        }
        return bean
    }

    override suspend fun updateLightGroup(device: BDevice?, enabled: Boolean) {
        // Does nothing, and writes nothing, when the grid is unbound or has no bean yet.
        adapter?.groupBean?.switchList?.let { updateLightGroupBySwitchList(device, enabled, it) }
    }


    private suspend fun updateLightGroupBySwitchList(
        device: BDevice?,
        enabled: Boolean,
        switchList: List<Boolean>
    ) {
        withContext<Unit>(Dispatchers.Main) {
            // The grid is flipped only when every switch disagrees with the new state. For
            // example, enabling with [false,false,false,false] turns all four on, while
            // [true,false,false,false] is left unchanged.
            if (enabled && adapter?.groupBean != null && adapter?.groupBean?.isAllStatus(false) == true) {
                adapter?.setAllSwitches(enabled)
            } else if (!enabled && adapter?.groupBean != null && adapter?.groupBean?.isAllStatus(true) == true) {
                adapter?.setAllSwitches(enabled)
            }
        }
        BleProtocolService.getInstance().writeCGear(device?.mDevice, enabled, switchList, true)
    }

    /**
     * forwardSwitchGroup trims pushed masks to this many channels.
     */
    override val lightGroupSize2: Int
        get() = 4
}

package unnamed

import com.ai.ecolor.modules.home.bean.BaseGroupDevice
import com.ai.ecolor.protocol.bean.GroupTimerBean
import com.clj.fastble.data.BleDevice
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps the group screen linked to one member of its Bluetooth group (picked by GroupDeviceSelector);
 * group frames sent through it reach every member.
 */
class GroupController(
    private val scope: CoroutineScope,
    val groupId: Int,
    val groupType: Int,
    private val callback: Callback
) {
    interface Callback {
        fun onConnecting()
        fun onConnected(bleDevice: BleDevice, bean: GroupTimerBean?)
        /** [isScanFail]: no member was in reach; otherwise the link to the one found failed. */
        fun onConnectFailed(isScanFail: Boolean)
    }

    private var linked: BleDevice? = null

    /** The group's members changed (or the screen came back): links again unless the linked member is still in the group and linked. */
    fun updateDevices(devices: MutableList<BaseGroupDevice>) {
        val current = linked
        if (current != null && devices.any { it.bleAdvName == current.name } &&
            BleProtocolService.getInstance().isDeviceConnected(current)) return
        linked = null
        val selector = GroupDeviceSelector(scope, null)
        selector.setCallback(object : GroupDeviceSelector.Callback {
            override fun onStart() = callback.onConnecting()
            override fun onDeviceSelected(device: BleDevice, timerBean: GroupTimerBean?) {
                linked = device
                callback.onConnected(device, timerBean)
            }
            override fun onFinish(isSuccess: Boolean) {
                if (!isSuccess) callback.onConnectFailed(!selector.picked)
            }
        }).start(devices)
    }
}

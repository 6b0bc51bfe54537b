package unnamed

import com.ai.ecolor.modules.home.bean.BaseGroupDevice
import com.ai.ecolor.protocol.bean.GroupTimerBean
import com.clj.fastble.data.BleDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps the group screen linked to one member of its Bluetooth group (picked by GroupDeviceSelector);
 * group frames sent through it reach every member. The group's timers are read from that member.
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
    private var selector: GroupDeviceSelector? = null

    /** The group's members changed (or the screen came back): links again unless the linked member is still in the group and linked. */
    fun updateDevices(devices: MutableList<BaseGroupDevice>) {
        val current = linked
        if (current != null && devices.any { it.bleAdvName == current.name } &&
            BleProtocolService.getInstance().isDeviceConnected(current)) return
        linked = null
        selector?.cancel()
        val selector = GroupDeviceSelector(scope, null).also { this.selector = it }
        selector.setCallback(object : GroupDeviceSelector.Callback {
            override fun onStart() = callback.onConnecting()
            override fun onDeviceSelected(device: BleDevice, timerBean: GroupTimerBean?) {
                linked = device
                scope.launch { callback.onConnected(device, withContext(Dispatchers.IO) { runCatching { readTimers(device) }.getOrNull() }) }
            }
            override fun onFinish(isSuccess: Boolean) {
                if (!isSuccess) callback.onConnectFailed(!selector.picked)
            }
        }).start(devices)
    }

    /** The group's on (0) and off (1) timers, read from the member as a single lamp's, in GroupTimerBean's layout: [-, -, then switch, action, days, hour, minute of each]. */
    private fun readTimers(device: BleDevice) = GroupTimerBean(ByteArray(2) + (0..1).flatMap { id ->
        BleProtocolService.getInstance().readTimer(device, id).run { listOf(if (enable) 1 else 0, if (action) 1 else 0, dayMask.sumOf { 1 shl (it - 1) }, h, m) }
    }.map { it.toByte() }, 0)
}

package unnamed

import android.bluetooth.BluetoothGatt
import com.ai.ecolor.modules.home.bean.BaseGroupDevice
import com.ai.ecolor.protocol.bean.GroupTimerBean
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Picks the member of a Bluetooth group to talk through: scans (10 s) for the members' advertised
 * names, connects the first one seen and hands it on; a group frame sent to it reaches the whole group.
 */
class GroupDeviceSelector(private val scope: CoroutineScope, private var callback: Callback?) {

    interface Callback {
        fun onStart()
        fun onDeviceSelected(device: BleDevice, timerBean: GroupTimerBean?)
        fun onFinish(isSuccess: Boolean)
    }

    private val service get() = BleProtocolService.getInstance()
    private var timeout: Job? = null
    /** A member was seen in the scan (false after onFinish(false): none was in reach). */
    var picked = false
        private set

    fun setCallback(callback: Callback): GroupDeviceSelector = apply { this.callback = callback }

    /** A newer selection took over: this one's timeout no longer fires, and it reports nothing more. */
    fun cancel() { timeout?.cancel(); callback = null }

    fun start(devices: MutableList<BaseGroupDevice>?) {
        val names = devices?.map { it.bleAdvName }?.filter { it.isNotEmpty() }.orEmpty()
        callback?.onStart()
        if (names.isEmpty()) return finish(false)
        picked = false
        timeout = scope.launch { delay(SCAN_MS); if (!picked) { service.releaseConnection(); finish(false) } }
        // A scan still running (the device page's, beside the group page) would refuse this one, so it is stopped first.
        service.releaseConnection()
        service.setScanRule(BleScanRuleConfig.Builder().setDeviceName(true, *names.toTypedArray()).setScanTimeOut(SCAN_MS).build())
        service.setListener(ResponseListener(object : BleScanListener {
            override fun onScanStarted(success: Boolean) {}
            override fun onScanning(bleDevice: BleDevice) {
                if (picked || bleDevice.name !in names) return
                picked = true
                timeout?.cancel()
                service.releaseConnection()
                connect(bleDevice)
            }
            override fun onScanFinished(scanResultList: List<BleDevice>) {}
        }))
    }

    private fun connect(found: BleDevice) {
        service.sendTopicRequest(found.mac, found.name, null, object : TopicCallback<Boolean> {
            override fun onStartConnect(isWifi: Boolean) {}
            override fun onConnected(device: BleDevice?, gatt: BluetoothGatt?, status: Int, type: Int) {
                service.connectWithCallback(device, object : ConnectCallback {
                    override fun onSuccess() = scope.launch {
                        callback?.onFinish(true)
                        callback?.onDeviceSelected(device ?: found, null)
                    }.let { }
                    override fun onFailure(exception: BleException?) = finish(false)
                })
            }
            override fun onConnectFail(device: BleDevice?, exception: BleException?, isWifi: Boolean) = finish(false)
            override fun onDisconnected(isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int, isWifi: Boolean) {}
        })
    }

    private fun finish(success: Boolean) = scope.launch { callback?.onFinish(success) }.let { }

    companion object {
        const val SCAN_MS = 10_000L
    }
}

/*
 * Configures a group of BLE devices one at a time: startConfig stores the lists and listener, sets
 * a name-filtered scan rule, and starts a 10-second scan window. Each scan result is appended to
 * scannedDevices and triggers connectMatchedDevice, which connects to the first scanned device
 * whose group entry reports isNeedConfig(). GroupNotifyCallback then sends an add or non-add
 * command and records the outcome in the entry's status. configInProgress serializes these
 * connections: each success or failure callback clears it and re-runs the matching for the next
 * device. Once the scan window has ended and nothing is connecting, finishConfig marks unfinished
 * entries failed and calls configEnd2.
 */
package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.content.Context
import com.ai.ecolor.modules.home.bean.BGroupDeviceBean
import com.clj.fastble.data.BleDevice
import com.clj.fastble.utils.BleLog
import com.clj.fastble.exception.BleException
import com.clj.fastble.exception.ConnectException
import com.clj.fastble.exception.GattException
import com.clj.fastble.exception.OtherException
import com.clj.fastble.exception.TimeoutException
import com.clj.fastble.scan.BleScanRuleConfig
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroupCenterBleController(val context: Context, val mWorkScope: CoroutineScope, val groupId: Int) : BaseBleController() {
    /**
     * Assigned only by startConfig, so calling reportDeviceFailure first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var groupDeviceList: List<BGroupDeviceBean>
    lateinit var addGroupList: List<BGroupDeviceBean>
    /**
     * Set true by the 10-second timer or by onScanFinished, and reset by startScanTimer; while
     * false, running out of matches does not end the configuration.
     */
    var scanFinished = false
    /**
     * Results are appended in arrival order, duplicates included, and matched to group entries by
     * advertised name.
     */
    val scannedDevices: MutableList<BleDevice> = ArrayList()
    private var configListener: ConfigStateListener? = null
    var scanSubscription: Disposable? = null
    /**
     * True from the start of one device's connection until its success or failure callback, so at
     * most one device is configured at a time.
     */
    val configInProgress = AtomicBoolean(false)

    interface ConfigStateListener {
        fun configStart(isStart: Boolean = true)
        fun onConfigSuccess(deviceName: String?)
        fun onConfigFail(deviceName: String?)
        fun configEnd2()

    }

    /**
     * Read once, on first use, from SettingsStore.getUserId, and passed as the first argument to
     * buildCommand.
     */
    private val maxDeviceCount: Int by lazy {
        SettingsStore.getUserId(context)
    }

    /**
     * 在扫描到的设备中查找需要配置的设备并连接
     */
    @SuppressLint("MissingPermission")
    private fun connectMatchedDevice(groupDeviceList: List<BGroupDeviceBean>, forceConnectBleName: String? = null) {
        // A connection is already running, and its callback will call this method again once it
        // ends.
        if (configInProgress.get()) return

        var lastMatched: BGroupDeviceBean? = null
        // Example: scanned names [A, B], where only B's group entry needs config; at A,
        // lastMatched is A's entry and the predicate is false; at B, the predicate is true, so
        // find returns B's BleDevice and lastMatched holds B's entry.
        val configSuccess = scannedDevices.find { bleDevice ->
            lastMatched = groupDeviceList.find {
                it.bleAdvName == bleDevice.name
            }
            lastMatched?.isNeedConfig() == true
        }

        val matchedDevice = lastMatched
        Logger.log(TAG, " start connect configSucess $configSuccess ，groupDevice $matchedDevice  ")

        if (configSuccess != null && matchedDevice != null) {
            // Set before connectDevice so that scan results arriving during the connection do not
            // start a second one.
            configInProgress.set(true)
            connectDevice(configSuccess, matchedDevice, addGroupList.contains(matchedDevice), object : ConnectResultListener {
                override fun onConnectSuccess(deviceName: String?) {
                    Logger.log(TAG, "connect configSucess $deviceName ")
                    configListener?.onConfigSuccess(deviceName)
                    configInProgress.set(false)
                    // Recursion moves on to the next matching device; it ends when no scanned
                    // device needs config.
                    connectMatchedDevice(groupDeviceList)
                }

                override fun onConnectFail(deviceName: String?) {
                    Logger.log(TAG, "connect configFail $deviceName ")

                    configListener?.onConfigFail(deviceName)
                    configInProgress.set(false)
                    connectMatchedDevice(groupDeviceList)
                }
            })
        } else {
            configInProgress.set(false)
            if (forceConnectBleName != null) {// 未扫描到指定设备时返回，必要时重新计时
                val find = scannedDevices.find { it.name == forceConnectBleName }
                if (find == null) {
                    // The timer restarts only when none is pending, so repeated failure reports do
                    // not stack timers.
                    if (scanSubscription == null || scanSubscription?.isDisposed == true) {
                        startScanTimer()
                    }
                    return
                }
            }

            // Statuses 0 and 1 count as unfinished; 2, 3 and 4 are outcomes set elsewhere in this
            // class.
            val hasNotCompletedDevice = groupDeviceList.any { it.status == 1 || it.status == 0 }
            // 没有状态为 0 或 1 的设备且扫描未结束，停止扫描
            if (!hasNotCompletedDevice && !scanFinished) {
                BleProtocolService.getInstance().releaseConnection()
                Logger.log(TAG, "stopScan")
                return
            }

            // Configuration ends only after the scan window has closed; before that, later scan
            // results may still match.
            if (scanFinished) {
                Logger.log(TAG, "connect configEnd ")
                finishConfig()
            }
        }
    }

    /**
     * 将状态为 0 或 1 的设备标记为失败，并通知配置结束
     */
    private fun finishConfig() {
        for (item in groupDeviceList) {
            if (item.status == 1 || item.status == 0) {
                // Unfinished entries become status 3, the same value the connection-failure paths
                // use.
                item.status = 3
                BleLog.log("APP403 [blename:${item.bleAdvName}]")
            }
        }

        configListener?.configEnd2()
    }

    private fun markDeviceFailed(currentDevice: BGroupDeviceBean, listener: ConnectResultListener?, bleDevice: BleDevice?) {
        // Statuses 2 and 4 record a finished command exchange, so a disconnect after close() does
        // not overwrite the outcome or report a second failure.
        if (currentDevice.status != 2 && currentDevice.status != 4) {
            currentDevice.status = 3
            listener?.onConnectFail(bleDevice?.name)
        }
    }

    fun reportDeviceFailure(bean: BGroupDeviceBean) {
        BleLog.log("APP404 [blename:${bean.bleAdvName}]")
        configListener?.configStart(false)
        // Passing the name makes connectMatchedDevice wait for a fresh scan when that device has
        // not been scanned yet.
        connectMatchedDevice(groupDeviceList, bean.bleAdvName)
    }

    fun setDeleteGroupList(deleteGroupList: List<BGroupDeviceBean>) {
    }

    @SuppressLint("CheckResult")
    private fun connectDevice(bleDevice: BleDevice, groupDevice: BGroupDeviceBean, isFindFromAdd: Boolean, configListener: ConnectResultListener) {
        BleProtocolService.getInstance().sendTopicRequest(bleDevice.mac, bleDevice.device.name, null, object :  TopicCallback<Boolean?> {
            override fun onStartConnect(isNetBle: Boolean?) {
                BleLog.log("APP101 [scantype:3,blename:${bleDevice.device.name},protype:${if (isNetBle == true) "WiFi" else "Ble"}]]")
                // Status 1 marks the device as connecting; finishConfig treats it as unfinished.
                groupDevice.status = 1
            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?, isNetBle: Boolean?) {
                BleLog.log("APP107 [scantype:3,blename:${bleDevice?.name},code:${

                    when (exception) {
                        is ConnectException? -> {
                            exception?.gattStatus
                        }

                        is GattException -> {
                            exception.gattStatus
                        }

                        is OtherException -> {
                            exception.description
                        }

                        is TimeoutException -> {
                            exception.description
                        }

                        else -> {
                            ""
                        }
                    }
                },protype:${
                    if (isNetBle == true) {
                        "WiFi"
                    } else {
                        "Ble"
                    }
                }]")

                markDeviceFailed(groupDevice, configListener, bleDevice)
            }

            override fun onConnected(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int, isNetBle: Int) {
                BleLog.log("APP106 [scantype:3,blename:${bleDevice?.name},code:${status},protype:${
                    if (isNetBle > 0) {
                        "WiFi"
                    } else {
                        "Ble"
                    }
                }]")

                // Once the link is up, GroupNotifyCallback takes over and performs the command
                // exchange.
                BleProtocolService.getInstance()
                    .connectWithCallback(bleDevice, GroupNotifyCallback(groupDevice, configListener, bleDevice, this@GroupCenterBleController, isFindFromAdd))
            }

            override fun onDisconnected(isActiveDisConnected: Boolean, bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int, isNetBle: Boolean?) {
                BleLog.log("APP108 [scantype:3,blename:${bleDevice?.name},code:${status}]")
                markDeviceFailed(groupDevice, configListener, bleDevice)
            }
        })
    }

    fun startConfig(
        groupDeviceList: List<BGroupDeviceBean>,
        addGroupList: List<BGroupDeviceBean>,
        deleteGroupList: List<BGroupDeviceBean>,
        configStateListener: ConfigStateListener?,
    ): BleScanListener {
        // Any existing connection or scan is released before the new scan rule and listener are
        // set.
        BleProtocolService.getInstance().releaseConnection()
        // The scan looks for the devices of this change: the rule in force is another screen's (the group screen's names only its old members).
        BleProtocolService.getInstance().setScanRule(BleScanRuleConfig.Builder().setDeviceName(true, *groupDeviceList.map { it.bleAdvName }.toTypedArray()).build())
        configStateListener?.configStart()
        this@GroupCenterBleController.configListener = configStateListener
        this@GroupCenterBleController.groupDeviceList = groupDeviceList
        this@GroupCenterBleController.addGroupList = addGroupList
        setDeleteGroupList(deleteGroupList)
        // Cleared so that a flag left over from an earlier run cannot block connectMatchedDevice.
        configInProgress.set(false)

        // Called with 60000 ms alongside the 10-second scan timer started next.
        startTimeout(groupDeviceList, 60000L)
        startScanTimer()

        val scanListener = object : BleScanListener {
            override fun onScanStarted(success: Boolean) {

            }

            override fun onScanning(result: BleDevice) {
                Logger.log(TAG, "scan 扫描到设备名" + result.name + " ")
                // Checked before the add, so the scan stops on the result that arrives once as
                // many results as group entries have been collected.
                if (scannedDevices.size == groupDeviceList.size) {
                    scanSubscription?.dispose()
                    BleProtocolService.getInstance().releaseConnection()
                }
                scannedDevices.add(result)
                connectMatchedDevice(groupDeviceList)
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {

                Logger.log(TAG, "scan onScanFinished ")
                // The scan ended on its own; the same end-of-window handling as the timer applies.
                scanFinished = true
                if (!configInProgress.get()) {
                    Logger.log(TAG, "scan onScanFinished ,and configEnd()")
                    finishConfig()
                }
                // Disposing the timer keeps it from running the end-of-window handling a second
                // time.
                scanSubscription?.dispose()
            }
        }
        BleProtocolService.getInstance().setListener(ResponseListener(scanListener))
        return scanListener
    }

    @SuppressLint("CheckResult")
    private fun startScanTimer() {
        scanFinished = false
        // One value delayed by 10 seconds acts as the scan window; the subscription is kept so
        // stopScan and scan completion can cancel it.
        scanSubscription = Observable.just(1)
            .delay(10, TimeUnit.SECONDS)
            .subscribeOnMain()
            .subscribe({
                // The scan may already have finished through onScanFinished, in which case the
                // timer does nothing.
                if (!scanFinished) {
                    Logger.log(TAG, " Observable.just(1) onScanFinished ")

                    scanFinished = true

                    if (!configInProgress.get()) {
                        Logger.log(TAG, " Observable.just(1)  onScanFinished ,and configEnd()")
                        finishConfig()
                    }
                }
            }, {
                Logger.e(it)
            })
    }

    fun stopScan() {
        // Releases the scan and connection, and cancels the window timer so it cannot call
        // finishConfig later.
        BleProtocolService.getInstance().releaseConnection()
        scanSubscription?.dispose()
    }

    interface ConnectResultListener {
        fun onConnectSuccess(deviceName: String?)
        fun onConnectFail(deviceName: String?)
    }

    class GroupNotifyCallback(
        private val groupDevice: BGroupDeviceBean,
        private val configListener: ConnectResultListener,
        private val bleDevice: BleDevice?,
        private val controller: GroupCenterBleController,
        private val isFindFromAdd: Boolean
    ) : ConnectCallback {
        /**
         * Runs once the connection with notifications is ready; the command exchange and close
         * happen off the caller's thread.
         */
        override fun onSuccess() {
            if (bleDevice == null) {
                Logger.log(TAG, "connect onNotifySuccess null")
            }

            // The requests run on the IO dispatcher of the controller's scope, so cancelling that
            // scope also cancels pending exchanges.
            controller.mWorkScope.launch(Dispatchers.IO) {
                var cr: CommandPacket? = null

                var needResponse: Boolean? = true
                // Devices from addGroupList get an add command whose response decides between
                // status 2 and status 4.
                if (isFindFromAdd) {
                    //********* 发送 添加设备 *********
                    cr = BleProtocolService.getInstance()
                        .sendRequest(bleDevice, PacketBuilder.Builder.buildCommand(controller.maxDeviceCount, controller.groupId, groupDevice.device_id, isFindFromAdd))
                    if (PacketBuilder.Builder.isSuccess(cr?.response?.data)) {
                        // 加入成功，上报 APP401
                        BleLog.log("APP401 [blename:${bleDevice?.name}]")
                        groupDevice.status = 2
                    } else {
                        // 加入失败，上报 APP405
                        BleLog.log("APP405 [blename:${bleDevice?.name}]")
                        groupDevice.status = 4
                    }
                } else if (groupDevice.device_id != -1) {
                    //********* 发送 非添加请求 *********
                    BleProtocolService.getInstance()
                        .sendRequest(bleDevice, PacketBuilder.Builder.buildCommand(controller.maxDeviceCount, controller.groupId, groupDevice.device_id, isFindFromAdd))

                    // 上报 APP406
                    BleLog.log("APP406 [blename:${bleDevice?.name}]")
                    groupDevice.status = 2
                } else {
                    // With device_id -1, no command is sent, and the device is marked failed
                    // below.
                    needResponse = null
                }

                // 未发送任何请求时标记为失败
                if (needResponse == null) {
                    groupDevice.status = 3
                }

                // The link is closed before the result is reported, so the next device's
                // connection starts without this one open.
                BleProtocolService.getInstance().close(bleDevice)
                delay(10)
                // The listener runs on Main, so connectMatchedDevice and the next connection start
                // from the main thread.
                withContext(Dispatchers.Main){
                    configListener.onConnectSuccess(bleDevice?.name)
                }
            }
        }

        override fun onFailure(exception: BleException?) {
            // Any connection failure marks the device failed, reports it, and closes the link,
            // whatever its status was.
            groupDevice.status = 3
            configListener.onConnectFail(bleDevice?.name)
            BleProtocolService.getInstance().close(bleDevice)
        }
    }

    companion object {
        private const val TAG = "GroupCenterBleController"
    }
}

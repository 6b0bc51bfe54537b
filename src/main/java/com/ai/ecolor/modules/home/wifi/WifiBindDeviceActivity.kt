/*
 * Finishes adding a Wi-Fi device by giving it a server guid over BLE, then waiting for the
 * device's network result. commitDevice first asks the server for a guid if none is stored, and
 * sendWifiConfig then writes it to the device. The send also schedules message 100 on the
 * main-looper handler fifteen seconds later. Message 100 sends a status request and schedules
 * message 101 two seconds after that, and 101 completes the binding. Meanwhile onBleDataChanged
 * can end the flow sooner: success completes it, failures show the fail dialog, and a disconnect
 * closes the screen. finish() drops any pending messages.
 */
package com.ai.ecolor.modules.home.wifi

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.ai.ecolor.R
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.AddDeviceActivity
import com.ai.ecolor.modules.home.BindDeviceActivity
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.net.bean.ReportDeviceEntity
import com.ai.ecolor.net.bean.request.RequestReportDevice
import com.ai.ecolor.protocol.ProtocolWifiMqttNotify
import com.ai.ecolor.protocol.ProtocolWifiNotify
import com.ai.ecolor.protocol.bean.BleDisconnectEvent
import com.ai.ecolor.protocol.bean.EventBDevice
import com.ai.ecolor.protocol.bean.FinishActivityEvent
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.ecolor.widget.dialog.CommonDialog
import com.ai.ecolor.widget.dialog.SimpleConfirmDialog
import java.lang.ref.WeakReference
import com.trello.rxlifecycle4.android.ActivityEvent
import unnamed.DataAnalytics
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import unnamed.BleProtocolService
import unnamed.ApiService
import org.greenrobot.eventbus.EventBus
import unnamed.Navigator
import io.reactivex.rxjava3.core.Observable
import unnamed.checkResponseStatus
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.XLogger
import unnamed.Logger
import unnamed.ToastUtil
import unnamed.CommandFactory

class WifiBindDeviceActivity : BindDeviceActivity() {

    private var dialog: Dialog? = null
    private val device: BDevice get() = mDevice
    override fun commitDevice() {
        showLoading(null)
        // With no guid stored, the device is registered on the server to get one. Otherwise the
        // stored guid is only sent over BLE again.
        if (guid.isNullOrEmpty()) {
            ApiService.instance.reportDevice(
                RequestReportDevice.tranTo(this, device)
            )
                .compose(this.bindUntilEvent(ActivityEvent.PAUSE))
                .checkResponseStatus(resources, this)
                .map { resp ->
                    (resp.data as ReportDeviceEntity?)?.guid?.let {
                        // This runs on the io scheduler before the result reaches the main thread,
                        // so the BLE send and the 15 s check are set up before guid is stored. If
                        // sendWifiConfig throws, the error callback runs instead of the success
                        // one.
                        sendWifiConfig(it)
                    }
                    resp
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // guid is stored only after the BLE send succeeded. Until then,
                    // onBleDataChanged returns early for Wi-Fi results.
                    guid = (it.data as ReportDeviceEntity?)?.guid
                    device.guid = guid
                    EventBus.getDefault().post(EventBDevice(1, device))
                }) {
                    // Only the failure paths hide the loading view here. On success it stays up
                    // until a Wi-Fi notify arrives or the screen closes.
                    XLogger.write("""APP308 [sku:${device.sku},guid:$it,blename:${device.bleAdvName},result:NO]""".trimMargin())
                    hideLoading()
                    Logger.e(it)
                    ToastUtil.show(this, it.message)
                    DataAnalytics.reportKeyValue("WiFi", "Device_add", "error")
                }
        } else {
            // Wrapping the send in an Observable moves it off the main thread. An exception
            // rethrown by sendWifiConfig inside create reaches the error callback below.
            Observable.create<Boolean> { t ->
                run {
                    guid?.let { sendWifiConfig(it) }
                    t.onNext(true)
                    t.onComplete()
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    EventBus.getDefault().post(EventBDevice(1, device))
                }) {
                    hideLoading()
                    Logger.e(it)
                    ToastUtil.show(this, it.message)
                    DataAnalytics.reportKeyValue("WiFi", "Device_add", "error")
                }
        }


    }

    private var guid: String? = null
    // set once the lazy handler is created, so finish() does not create it
    private var activeHandler: ActivityHandler? = null
    private val handler by lazy {
        ActivityHandler(this).apply {
            activeHandler = this
        }
    }
    /**
     * Confirming the dialog completes the binding with the current guid anyway. Declining only
     * closes the dialog.
     */
    private val dialogFail by lazy {
        SimpleConfirmDialog(
            this,
            message = getString(R.string.hint_fail_config_net),
            listener = object : CommonDialog.OnResultListener {
                override fun onResult(res: Boolean) {
                    if (res) {
                        onDeviceAdded(guid)
                    }
                }
            }
        ).apply {
            // The dialog is kept in this field so that a BLE disconnect can dismiss it before
            // finishing.
            dialog = this
        }
    }

    companion object {
        fun start(context: Context, device: BDevice, bean: DeviceSkuEntity.ProductBean.SkuListBean?) {
            val intent = Intent(context, WifiBindDeviceActivity::class.java)
                .putExtra("BDevice", device).putExtra("deviceSku", bean)

            context.startActivity(intent)
        }
    }

    private fun finishWithGuid() {
        onDeviceAdded(guid)
    }

    fun getFailDialog(): Dialog = dialogFail

    fun getMessageHandler() = handler

    // 100: send the check command to the device, 101: finish binding
    class ActivityHandler(acti: WifiBindDeviceActivity) : Handler(
        Looper.getMainLooper()
    ) {
        /**
         * A weak reference stops pending delayed messages from holding the activity. If it has
         * been collected, the message is ignored.
         */
        var activityRef: WeakReference<WifiBindDeviceActivity> = WeakReference(acti)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> {
                    activityRef.get()?.connectDevice()
                }
                101 -> {
                    activityRef.get()?.finishWithGuid()
                }
            }
        }
    }

    /**
     * The status request is fire-and-forget, and its errors are only logged. Completion is
     * scheduled regardless of any reply. Timeline: guid sent at 0 s, check at 15 s, binding
     * completed at 17 s, unless finish() cleared the messages first.
     */
    private fun connectDevice() {
        Observable.create<Boolean> { t ->
            BleProtocolService.getInstance().sendRequest(device.mDevice, CommandFactory.statusPacket())
            t.onNext(true)
            t.onComplete()
        }.subscribeOn(Schedulers.io())
            .subscribe({}) { Logger.e(it) }
        handler.sendEmptyMessageDelayed(101, 2000)
    }

    private fun sendWifiConfig(guid: String): Any {
        XLogger.write("""APP308 [sku:${device.sku},guid:$guid,blename:${device.bleAdvName},result:YES]""".trimMargin())
        // isWifiSetup() returns true, so every guid send schedules the 15 s check.
        if (isWifiSetup()) {
            handler.sendEmptyMessageDelayed(100, 15_000)
        }
        // The return value is only a marker: Unit on success; a send failure cancels the pending
        // check and is rethrown, so it fails the chain.
        return try {
            BleProtocolService.getInstance().sendRequest(device.mDevice, CommandFactory.guidPacket(guid))
            XLogger.write("""APP310 [result:YES]""".trimMargin())
            Unit
        } catch (e: Exception) {
            Logger.e(e)
            XLogger.write("""APP310 [result:NO]""".trimMargin())
            handler.removeMessages(100)
            throw e
        }
    }

    fun isWifiSetup() = true

    /**
     * This can be reached from a success notify, the fail dialog, or message 101. It closes the
     * earlier add-device screens, opens the mode screen with the guid and MAC, and then finishes,
     * which cancels any pending messages.
     */
    private fun onDeviceAdded(guid: String?) {
        DataAnalytics.reportKeyValue("WiFi", "Device_add", "success")
        Navigator.getInstance().finishActivities(WifiBleConnectActivity::class.java)
        Navigator.getInstance().finishActivities(AddDeviceActivity::class.java)
        EventBus.getDefault().post(FinishActivityEvent(WifiSetUpNetActivity::class.java))
        startToModeActivity(guid, device.mDevice.mac)
        finish()
    }

    override fun finish() {
        super.finish()
        // Clears messages 100 and 101, so the delayed check and completion do not run after the
        // screen has closed.
        activeHandler?.removeCallbacksAndMessages(null)
    }

    override fun onBleDataChanged(mode: ModeBean) {
        super.onBleDataChanged(mode)
        when (mode) {
            is ProtocolWifiMqttNotify -> {
                hideLoading()
                // A result that arrives before commitDevice stored the guid is ignored, although
                // the loading view is already hidden.
                if (guid.isNullOrEmpty()) return
                // Only cmd 6 counts as success here. Any other MQTT code, for example 3, logs NO
                // and shows the fail dialog.
                if (mode.cmd.toInt() == 6) {
                    XLogger.write("APP306 [blename:${device.bleAdvName},wifiresult:YES,code:${mode.cmd.toInt()}]")
                    onDeviceAdded(guid)
                } else {
                    XLogger.write("APP306 [blename:${device.bleAdvName},wifiresult:NO,code:${mode.cmd.toInt()}]")
                    getFailDialog().show()
                }

            }

            is ProtocolWifiNotify -> {
                hideLoading()
                // NO is written for every cmd value, before the guid check runs.
                XLogger.write("APP306 [blename:${device.bleAdvName},wifiresult:NO,code:${mode.cmd.toInt()}]")
                if (guid.isNullOrEmpty()) return
                // Only cmd 2 and cmd 3 show the fail dialog. For -1, 1 and any other value,
                // nothing happens beyond hiding the loading view.
                when (mode.cmd) {
                    (-1).toByte() -> {

                    }
                    1.toByte() -> {

                    }
                    2.toByte() -> {
                        getFailDialog().show()
                    }
                    3.toByte() -> {

                        getFailDialog().show()
                    }
                }
            }
            is BleDisconnectEvent -> {
                // Only a disconnect of this device's advertised name is handled. The fail dialog
                // is dismissed first, and finish() then cancels the pending messages.
                if (mode.isCurrentBle(device.bleAdvName)) {
                    XLogger.write("APP306 [blename:${device.bleAdvName},wifiresult:NO,code:101]")
                    hideLoading()
                    dialog?.dismiss()
                    finish()
                }
            }

        }
    }
}

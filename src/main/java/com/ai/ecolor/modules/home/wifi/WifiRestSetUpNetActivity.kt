/*
 * Reconfigures Wi-Fi on an already known device, reusing the device's stored Wi-Fi name when it
 * has one, on top of WifiSetUpNetActivity. The try-config step sends BLE requests off the main
 * thread and then reveals the confirm button. The device's answer arrives through
 * onBleDataChanged, and a success notify while the inherited configPending flag is set leads to
 * updateWifiName. That method reports the device to the server, whose callbacks either save the
 * password and finish or show the error. Each finish also posts EventOutWifiConfig.
 */
package com.ai.ecolor.modules.home.wifi

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import com.ai.ecolor.R
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.message.EventOutWifiConfig
import com.ai.ecolor.modules.home.message.EventWifiChangeName
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestReportDevice
import com.ai.ecolor.protocol.ProtocolWifiMqttNotify
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.feed.all.widget.customview.ClearEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import unnamed.ApiService
import unnamed.BleProtocolService
import unnamed.CommandFactory
import unnamed.DeviceException
import unnamed.Logger
import unnamed.bindToActivity
import unnamed.ResponseTimeoutException
import unnamed.SettingsStore
import unnamed.ToastUtil

/**
 * Wi-Fi network setup for a device that may already have a Wi-Fi name stored.
 * */
class WifiRestSetUpNetActivity : WifiSetUpNetActivity() {

    companion object {
        /**
         * Nothing is started when device is null; the extras are keyed "BDevice" and "deviceSku".
         */
        fun start(context: Context,device: BDevice?,deviceSku: DeviceSkuEntity.ProductBean.SkuListBean?) {
            device?.let {
                val intent = Intent(context, WifiRestSetUpNetActivity::class.java)
                        .putExtra("BDevice", it)
                        .putExtra("deviceSku", deviceSku)
                context.startActivity(intent)
            }
        }
    }

    override fun getConnectHintRes() = R.string.hint_device_connect_wifi_reset

    override fun requestWifiInfo() {
        // A null device also counts as empty here, so the inherited lookup runs.
        if (getDevice()?.wifiName.isNullOrEmpty()){
            super.requestWifiInfo()
        }else{
            fillWifiName(getDevice()?.wifiName)
        }
    }

    /**
     * Sends the try-config requests to the device, then shows the confirm button.
     * On a device error or a timeout the screen is closed.
     * */
    override fun sendWifiTryConfig() {
        // The query packet and then the guid packet are sent one after the other on IO. The guid
        // packet is skipped when guid is null, and the confirm button appears only after both
        // calls return. Only DeviceException and ResponseTimeoutException are caught here.
        getScope().launch(Dispatchers.IO) {
            try {
                BleProtocolService.getInstance()
                        .sendRequest(getDevice()?.mDevice, CommandFactory.queryPacket())
                getDevice()?.guid?.let {
                    BleProtocolService.getInstance().sendRequest(getDevice()?.mDevice, CommandFactory.guidPacket(it))
                }
                withContext(Dispatchers.Main) {
                    findViewById<Button>(R.id.btnConfirm).visibility = View.VISIBLE
                }
            } catch (e: DeviceException) {
                withContext(Dispatchers.Main) {
                    closeScreen()
                }
            } catch (timeout: ResponseTimeoutException) {
                withContext(Dispatchers.Main) {
                    ToastUtil.show(this@WifiRestSetUpNetActivity,getString(R.string.tip_timout))
                    closeScreen()
                }
            }
        }
    }

    fun updateWifiName(){
        // With no guid, nothing is reported and the screen stays as it is.
        if (getDevice()?.guid.isNullOrEmpty()){
            return
        }

        val device = getDevice() ?: return

        val newName = findViewById<ClearEditText>(R.id.etGroupName).text.toString()
        // The device object is changed before the report, so it keeps the trimmed name even if the
        // request fails.
        device.wifiName = newName.trim()

        val reportDevice = RequestReportDevice.tranTo(this, device)
        ApiService.instance.reportDevice(reportDevice).bindToActivity(this)
                .subscribe({
                    onWifiSaved(device, this@WifiRestSetUpNetActivity, it)
                }, {
                    onSaveError(this@WifiRestSetUpNetActivity, it)
                })
    }

    override fun sendWifiConfig(name: String, pass: String) {
        super.sendWifiConfig(name, pass)
    }

    fun onConfirm() {

    }

    override fun onWifiConfigSuccess() {
    }

    override fun onBleDataChanged(m: ModeBean) {
        super.onBleDataChanged(m)

        when(m){
            is ProtocolWifiMqttNotify->{
                // Only cmd 0x06 is treated as success; any other value is logged as a failure and
                // the dialog is dismissed.
                if (m.cmd == 0x06.toByte()) {
                    logWifiResult(getDevice()?.bleAdvName, result = true, code = m.cmd)
                    // The flag is cleared before reporting, so a repeated success notify does not
                    // report twice.
                    if (configPending) {
                        configPending = false
                        updateWifiName()
                    }
                } else {
                    logWifiResult(getDevice()?.bleAdvName, result = false, code = m.cmd)
                    getDialog()?.dismiss()
                    ToastUtil.show(this, getString(R.string.wifi_config_net_fail))
                }
            }
        }
    }

    override fun finish() {
        // Posted on every finish, before the activity is torn down.
        EventBus.getDefault().post(EventOutWifiConfig())
        super.finish()
    }

    private fun onWifiSaved(bDevice: BDevice, activity: WifiRestSetUpNetActivity, resp: Resp<*>) {
        //save password
        val wifiName = bDevice.wifiName
        // The password is stored under the trimmed Wi-Fi name and read from the field at save
        // time, not at send time.
        SettingsStore.saveWifiPassword(wifiName, activity.findViewById<ClearEditText>(R.id.etWifiPass).text.toString().trim())
        activity.getDialog()?.dismiss()
        EventBus.getDefault().post(EventWifiChangeName(bDevice))

        ToastUtil.show(activity, activity.getString(R.string.set_wifi_success))
        activity.finish()
    }

    private fun onSaveError(activity: WifiRestSetUpNetActivity, e:Throwable) {
        // The error path closes the connecting dialog and leaves the activity open.
        activity.getConnectingDialog().dismiss()
        Logger.logError(e)
        ToastUtil.show(activity, e.message)
    }
}

/*
 * Connects over BLE to the device passed in through the intent, negotiates the MTU, reads the
 * device's version and serial data, then opens WifiSetUpNetActivity. loadData fills bleDevice and
 * sku from the extras. onResume calls connectBle whenever BleProtocolService says the device is
 * not ready, and the retry button calls it too. Inside connectBle's callback chain, a successful
 * connect leads to an MTU request, then ping, then readStatus. readStatus reads on an IO coroutine
 * and goes back to Main to update bleDevice and navigate. Failures close the link and show the
 * retry view.
 */
package com.ai.ecolor.modules.home.wifi

import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.net.bean.DeviceSkuEntity.ProductBean.SkuListBean
import com.ai.ecolor.protocol.bean.BleDisconnectEvent
import com.ai.ecolor.widget.SpreadView
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.exception.ConnectException
import com.clj.fastble.exception.GattException
import com.clj.fastble.exception.OtherException
import com.clj.fastble.exception.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.clj.fastble.utils.BleLog
import unnamed.BleProtocolService
import unnamed.ConnectCallback
import org.greenrobot.eventbus.EventBus
import unnamed.Logger
import unnamed.Navigator
import unnamed.NotConnectedException
import unnamed.ResponseCallback
import unnamed.ResponseTimeoutException
import unnamed.TopicCallback
import unnamed.ToastUtil

/**
 * 连接Wifi蓝牙界面
 */
class WifiBleConnectActivity : BaseActivity() {

    /**
     * Read from the "BDevice" extra in loadData. onConnected sets its mDevice, and readStatus
     * fills its version fields before it is handed on. If it is null, the ?. calls pass null mac,
     * name and device to the service.
     */
    private var bleDevice: BDevice? = null
    /**
     * Not read here; it is only passed on unchanged to WifiSetUpNetActivity.
     */
    private var sku: SkuListBean? = null
    /**
     * Main-dispatcher scope in which readStatus launches its IO work.
     */
    private val scope = MainScope()

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_ble_connect
    }

    override fun initView() {
        setTitle(getString(R.string.ble_connect))
        // The back arrow goes through onBackPressed, so the overridden finish below still closes
        // the connection.
        setBackListener(object : BackListener {
            override fun onBack() {
                onBackPressed()
            }
        })
    }

    override fun initListener() {
        // A retry runs the whole topic request again from the start, not only the failed step.
        findViewById<Button>(R.id.mode_re_connect_bt).setOnClickListener { connectBle() }
    }

    override fun onRelease() {}


    private fun connectBle() {
        // Passes the stored mac and advertised name. The callback methods below report each
        // connection stage.
        BleProtocolService.getInstance().sendTopicRequest(bleDevice?.mac, bleDevice?.bleAdvName, null, object : TopicCallback<Boolean> {

            override fun onStartConnect(hasWifi: Boolean) {
                // hasWifi only picks the "WiFi" or "Ble" label in this log line. The flow is the
                // same either way.
                BleLog.instance.log("APP101 [scantype:7,blename:${bleDevice?.bleAdvName},nickname:${bleDevice?.alias},protype:${if (hasWifi) "WiFi" else "Ble"}]]")
                // The retry button is hidden during an attempt. onConnectFail and showConnectView
                // make it visible again.
                findViewById<Button>(R.id.mode_re_connect_bt).visibility = View.GONE
                if (!isFinishing) {
                    findViewById<ImageView>(R.id.iv_fail).visibility = View.INVISIBLE
                    findViewById<SpreadView>(R.id.view_waterpipple).startAnimation()
                }
            }

            override fun onConnected(device: BleDevice?, gatt: BluetoothGatt?, status: Int, flag: Int) {
                if (!isFinishing) {
                    // Keeps the connected BleDevice on bleDevice, because the MTU request, ping,
                    // readVersion and every close call read it from there.
                    bleDevice?.mDevice = device
                    BleProtocolService.getInstance().connectWithCallback(device,
                            object : ConnectCallback {
                                override fun onSuccess() {
                                    // If the activity is finishing or has no device, no MTU
                                    // request is made and the connection is left as it is.
                                    if (!isFinishing && bleDevice != null) {
                                        // request the largest BLE MTU
                                        BleProtocolService.getInstance().requestWithCallback(bleDevice?.mDevice, 247,
                                                object : ResponseCallback {
                                                    override fun onFailure(e: BleException?) {
                                                        BleProtocolService.getInstance().close(bleDevice?.mDevice)
                                                        showConnectView()
                                                    }

                                                    override fun onMtuChanged(mtu: Int) {
                                                        BleLog.instance.log("APP106 [scantype:7,blename:${device?.name},mtu:${mtu},code:$status,protype:${if (flag > 0) "WiFi" else "Ble"}]")
                                                        // Stores the MTU reported back, which can be lower
                                                        // than the 247 asked for. Later transfers on
                                                        // bleClient are sized by this value.
                                                        BleProtocolService.getInstance().bleClient.mtu = mtu
                                                        // Ping starts and the version is read only after the
                                                        // MTU is settled, so readStatus runs on a fully
                                                        // set-up link.
                                                        BleProtocolService.getInstance().startPing(bleDevice?.mDevice)
                                                        readStatus()
                                                    }
                                                }
                                        )
                                    }
                                }

                                override fun onFailure(exception: BleException?) {
                                    BleProtocolService.getInstance().close(bleDevice?.mDevice)
                                    showConnectView()
                                }
                            }

                    )

                }
            }

            override fun onDisconnected(isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int, hasWifi: Boolean) {
                Logger.info("ModeControlActivity", "Ble onDisConnected")
                BleLog.instance.log("APP108 [scantype:7,blename:${device?.name},code:${status}]")
                // The link is closed before the retry view is shown. BleDisconnectEvent then tells
                // EventBus subscribers which advertised name dropped.
                BleProtocolService.getInstance().close(device)
                showConnectView()
                EventBus.getDefault().post(BleDisconnectEvent(bleDevice?.bleAdvName))
            }

            override fun onConnectFail(device: BleDevice?, exception: BleException?, hasWifi: Boolean) {
                Logger.info("ModeControlActivity", "Ble onConnectFail")
                // The code field depends on the exception. A null exception or a ConnectException
                // gives its gattStatus, which is null for a null exception. A GattException gives
                // gattStatus, an OtherException or TimeoutException gives its description, and
                // anything else gives "". For example, a GattException with status 133 logs
                // code:133.
                BleLog.instance.log("APP107 [scantype:7,blename:${device?.name},code:${(if (exception == null || exception is ConnectException) (exception as? ConnectException)?.gattStatus else if (exception is GattException) exception.gattStatus else if (exception is OtherException) exception.description else if (exception is TimeoutException) exception.description else "")},protype:${if (hasWifi) "WiFi" else "Ble"}]")
                // Unlike showConnectView, this leaves mode_connect_layout as it is and does not
                // close the device.
                if (!isFinishing) {
                    findViewById<Button>(R.id.mode_re_connect_bt).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_fail).visibility = View.VISIBLE
                    findViewById<SpreadView>(R.id.view_waterpipple).stopAnimation()
                }
            }
        })
    }

    private fun showConnectView() {
        // Does nothing once the activity is finishing, so late callbacks don't touch a closing
        // screen.
        if (isFinishing) return
        findViewById<ConstraintLayout>(R.id.mode_connect_layout).visibility = View.VISIBLE
        findViewById<Button>(R.id.mode_re_connect_bt).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_fail).visibility = View.VISIBLE
        findViewById<SpreadView>(R.id.view_waterpipple).stopAnimation()
    }

    private fun readStatus() {
        // readVersion runs off the main thread. All view and bleDevice updates are switched back
        // to Main.
        scope.launch(Dispatchers.IO) {
            try {
                var bean =
                    BleProtocolService.getInstance().readVersion(bleDevice?.mDevice)
                withContext(Dispatchers.Main) {
                    Logger.debug("tagg", "localUuid:${bean.snCode}")
                    bleDevice?.hwVersion = bean.hwVersionNoPrefix
                    bleDevice?.swVersion = bean.swVersionNoPrefix
                    bleDevice?.localUUID = bean.snCode
                    // Replaces the advertised name with the name the connected device now reports.
                    bleDevice?.bleAdvName = bleDevice?.mDevice?.name
                    // The updated device and sku go to the next screen. This activity is not
                    // finished here, so its finish-time close does not run yet.
                    WifiSetUpNetActivity.start(this@WifiBleConnectActivity, bleDevice, sku)
                    findViewById<SpreadView>(R.id.view_waterpipple).stopAnimation()
                }
            } catch (e: NotConnectedException) {
                withContext(Dispatchers.Main) {
                    BleProtocolService.getInstance().close(bleDevice?.mDevice)
                    Navigator.getInstance().exitToHome(this@WifiBleConnectActivity)
                }
            } catch (e: ResponseTimeoutException) {
                withContext(Dispatchers.Main) {
                    ToastUtil.show(this@WifiBleConnectActivity, getString(R.string.tip_timout))
                    showConnectView()
                }
            }
        }
    }

    companion object {
        /**
         * These extra keys must match the ones loadData reads.
         */
        fun start(context: Context, device: BDevice, sku: SkuListBean) {
            val intent = Intent(context, WifiBleConnectActivity::class.java)
            intent.putExtra("BDevice", device)
            intent.putExtra("deviceSku", sku)
            context.startActivity(intent)
        }
    }

    override fun finish() {
        super.finish()
        // Closing here means any route out of this screen through finish drops the BLE link.
        BleProtocolService.getInstance().close(bleDevice?.mDevice)
    }

    override fun loadData() {
        // Both extras are read as Parcelables. A missing extra leaves the field null.
        bleDevice = intent.getParcelableExtra("BDevice")
        sku = intent.getParcelableExtra("deviceSku")
    }

    override fun onResume() {
        super.onResume()
        // When the device is still ready, for example on a return with the link up, resuming does
        // not reconnect.
        if (!BleProtocolService.getInstance().isDeviceReady(bleDevice?.mDevice)) {
            connectBle()
        }
    }
}

/*
 * Runs the Wi-Fi setup step for a device reached over Bluetooth. On load it sends a query packet
 * and shows a dialog asking the user to touch the device, then fills in the current network name
 * and any saved password. Once the device confirms the touch, the user submits the name and
 * password. These go out as three packets while a waiting dialog shows and configPending is set.
 * Replies arrive through onBleDataChanged and end in success (save the password, open the bind
 * screen) or failure (show the hint), and the finish override closes both dialogs and, unless an
 * event asked for the close, the earlier screens of the flow.
 */
package com.ai.ecolor.modules.home.wifi

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.text.Selection
import android.text.Spannable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.AddDeviceActivity
import com.ai.ecolor.modules.home.BindDeviceActivity
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.protocol.ProtocolWifiNotify
import com.ai.ecolor.protocol.bean.FinishActivityEvent
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.ecolor.protocol.bean.SingleBleDisconnectEvent
import com.ai.ecolor.viewModel.SimpleViewModel
import com.ai.ecolor.widget.dialog.CommonDialog
import com.ai.ecolor.widget.dialog.DeviceConnectingWifiDialog
import com.ai.ecolor.widget.dialog.WifiConfirmDeviceTouchDialog
import com.ai.ecolor.widget.dialog.WifiListDialog
import com.ai.feed.all.widget.customview.ClearEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CommandFactory
import unnamed.BleProtocolService
import unnamed.XLogger
import unnamed.Navigator
import unnamed.NotConnectedException
import unnamed.ResponseTimeoutException
import unnamed.SettingsStore
import unnamed.ToastUtil
import unnamed.WifiUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Open so subclasses can override the hint text, the menu tip and the send steps; the log at the
 * end of initView records whether the running instance is the WifiRestSetUpNetActivity variant.
 */
open class WifiSetUpNetActivity : BaseActivity() {
    private var device: BDevice? = null
    private var skuBean: DeviceSkuEntity.ProductBean.SkuListBean? = null

    /**
     * Set only when connectingDialog2 is first built, so finish can dismiss it without forcing the
     * lazy dialog into existence.
     */
    private var connectingDialog: Dialog? = null

    /** SendTryConfig 确认弹窗 */
    private var confirmTouchDialog: Dialog? = null

    /**
     * 获取android中的WifiManager对象
     */
    val wifiManager by lazy {
        (application.getSystemService(Context.WIFI_SERVICE) as WifiManager)
    }

    /**
     * 是否已发送配网信息，等待设备回应
     */
    var configPending = false
    /**
     * Built on first access and captures device at that moment, so device must already be read
     * from the intent before anything touches this property.
     */
    private val confirmDialog: WifiConfirmDeviceTouchDialog by lazy {
        WifiConfirmDeviceTouchDialog(this, device).apply {
            confirmTouchDialog = this
        }
    }
    private val connectingDialog2: DeviceConnectingWifiDialog by lazy {
        // getConnectHintRes is open and read only once, when the dialog is first built, so an
        // override changes the text shown for the whole life of the screen.
        DeviceConnectingWifiDialog(this, getConnectHintRes()).apply {
            connectingDialog = this
        }
    }

    private val scope = MainScope()

    /**
     * The extra keys match the ones start puts on the intent; both values stay null if the screen
     * is opened another way.
     */
    override fun initView() {
        device= intent.getParcelableExtra("BDevice")
        skuBean = intent.getParcelableExtra("deviceSku")

        setTitle(getString(R.string.wifi_setting))
        showTip()
        confirmDialog.listener = (object : CommonDialog.OnResultListener {
            override fun onResult(confirmed: Boolean) {
                //确认设备触摸了
                XLogger.write("APP320 [blename:${device?.bleAdvName}]")
                // The screen closes whatever value confirmed has, so both dialog buttons end the
                // flow the same way.
                closeScreen()
            }
        })
        connectingDialog2.resultListener = (object : CommonDialog.OnResultListener {
            override fun onResult(confirmed: Boolean) {
                // Clearing the flag makes any later success or failure reply (codes 0 to 4) change
                // nothing on screen.
                if (confirmed) {
                    //取消等待设备回应
                    configPending = false
                }
            }
        })

        XLogger.write("APP321 [editornetwork:" + (if (this is WifiRestSetUpNetActivity) "YES" else "NO") + "]")

    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivWifiSearch).setOnClickListener {
            // 选择指定wifi 帐号
            WifiListDialog(this, wifiManager).show()
        }
        findViewById<ImageView>(R.id.ivPassEye).setOnClickListener { togglePasswordVisible(it) }
        findViewById<Button>(R.id.btnConfirm).setOnClickListener { // 配网
            validateAndSend()
        }
        //wifi 列表中选中的帐号
        ViewModelProviders.of(this).get(SimpleViewModel::class.java)
            .eventLiveData.observe(this) {
                if (it.key == "WifiListAdapter_click_item") {
                    fillWifiName(it.data as? String)
                }
            }
    }

    /**
     * The menu entry skips Wi-Fi setup and binds the device directly; subclasses may override this
     * to show something else.
     */
    open fun showTip() {
        setMenuText(getString(R.string.jump_ad)) {
            binDevice()
        }
    }

    /**
     * 关闭当前界面
     */
    fun closeScreen() {
        finish()
    }

    /** 等待设备连接wifi的 dialog */
    fun getDialog(): Dialog? = connectingDialog

    open fun getConnectHintRes(): Int = R.string.hint_device_connect_wifi

    fun getConnectingDialog(): Dialog = connectingDialog2


    fun getSkuBean() = skuBean

    override fun adjustContent() {
    }

    override fun onRelease() {
    }

    fun getDevice() = device

    override fun loadData() {
        if (wifiManager == null) {
            finish()
            return
        }
        // 等待设备触摸确认
        sendWifiTryConfig()

        // 获取wifi的热点名称
        requestWifiInfo()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_set_up
    }

    fun getScope() = scope
    override fun onBleDataChanged(modeBean: ModeBean) {
        super.onBleDataChanged(modeBean)
        when (modeBean) {
            //发送指令结果
            is ProtocolWifiNotify -> {
                // The command byte is compared as an Int, so a notify with cmd 5 matches the first
                // branch and any code outside 0 to 5 is ignored.
                when (modeBean.cmd.toInt()) {
                    // 设备已被触摸确认
                    5 -> {
                        XLogger.write("APP319 [blename:${device?.bleAdvName}]")
                        confirmDialog.dismiss()
                        // The confirm button is made visible only here, after the device reports
                        // the touch.
                        findViewById<Button>(R.id.btnConfirm).visibility = View.VISIBLE
                    }
                    // 配网成功
                    0 -> {
                        logWifiResult(device?.bleAdvName,true,modeBean.cmd)
                        onWifiConfigSuccess()
                    }
                    // 配网失败
                    1, 2, 3, 4 -> {
                        logWifiResult(device?.bleAdvName,false,modeBean.cmd)
                        // Failure replies change the UI only while a config is pending, so replies
                        // after a cancel or a finished attempt are ignored.
                        if (configPending) {
                            configPending = false
                            getConnectingDialog().dismiss()
                            findViewById<TextView>(R.id.tvHintWifiConnectFail).visibility = View.VISIBLE
                        }
                    }
                }
            }

            //请求关闭当前界面
            is FinishActivityEvent -> {
                // Compares the exact runtime class, so a subclass instance reacts only to events
                // that name the subclass. Setting finishRequested keeps finish from closing the
                // earlier screens.
                if (modeBean.clazz == javaClass) {
                    finishRequested = true
                    if (!this.isFinishing) {
                        finish()
                    }
                }
            }
            is SingleBleDisconnectEvent -> {
                // Only a disconnect of this screen's own device closes it; other devices' events
                // pass through.
                if(modeBean.isCurrentBle(device?.bleAdvName)){
                    //蓝牙连接断开
                    XLogger.write("APP306 [blename:${device?.bleAdvName},wifiresult:NO,code:100]")
                    finishRequested = true
                    if (!this.isFinishing) {
                        finish()
                    }
                }
            }
        }
    }

    fun logWifiResult(bleAdvName: String?, result: Boolean, code: Byte) {
        XLogger.write("APP306 [blename:$bleAdvName,wifiresult:" + (if (result) "YES" else "NO") + ",code:$code]")
    }

    /**
     * One-shot flag read and reset by finish; every other path into finish (closeScreen,
     * binDevice, send errors) leaves it false and so also closes the earlier screens.
     */
    private var finishRequested = false
    override fun finish() {
        super.finish()
        // Both fields are null unless their lazy dialog was built, so a screen closed before
        // initView touched them dismisses nothing.
        connectingDialog?.dismiss()
        confirmTouchDialog?.dismiss()
        if (finishRequested) {
            finishRequested = false
        } else {
            //同时关闭配网流程中的前置界面
            Navigator.getInstance().finishActivities(WifiBleConnectActivity::class.java)
            Navigator.getInstance().finishActivities(AddDeviceActivity::class.java)
        }
    }

    /**
     * 发送配网试探指令，等待用户触摸设备确认
     */
    open fun sendWifiTryConfig() {
        // The dialog is shown on the main thread before the blocking send runs on IO. The touch
        // result itself arrives later through onBleDataChanged as cmd 5.
        scope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                confirmDialog.show() // 显示确认设备触摸弹窗
            }
            try {
                BleProtocolService.getInstance()
                    .sendRequest(
                        device?.mDevice,
                        CommandFactory.queryPacket()
                    )
            } catch (e: NotConnectedException) {
                withContext(Dispatchers.Main) {
                    // 关闭弹窗，退出界面
                    confirmDialog.dismiss()
                    closeScreen()
                }
            } catch (e: ResponseTimeoutException) {
                withContext(Dispatchers.Main) {
                    // 关闭弹窗并提示超时，退出界面
                    confirmDialog.dismiss()
                    // Unlike the not-connected case, a timeout also shows a toast before closing.
                    ToastUtil.show(this@WifiSetUpNetActivity, getString(R.string.tip_timout))
                    closeScreen()
                }
            }
        }
    }

    /**
     * 配网成功，保存wifi信息并进入绑定界面
     */
    open fun onWifiConfigSuccess() {
        // The pending check means a success reply counts only once, and only after sendWifiConfig
        // has finished sending all three packets.
        if (configPending) {
            configPending = false
            getConnectingDialog().dismiss()
            device?.run {
                // Name and password are trimmed the same way as in validateAndSend, so the saved
                // password is keyed by the same SSID text that was sent.
                this.wifiName = this@WifiSetUpNetActivity.findViewById<ClearEditText>(R.id.etGroupName).text.toString()
                    .trim()
                //记录当前wifi密码
                SettingsStore.saveWifiPassword(
                    this.wifiName,
                    this@WifiSetUpNetActivity.findViewById<ClearEditText>(R.id.etWifiPass).text.toString()
                        .trim()
                )
                // This screen stays open after starting the bind screen; it closes only through an
                // event, a disconnect or user action.
                WifiBindDeviceActivity.start(this@WifiSetUpNetActivity,
                    this, getSkuBean()
                )
            }
        }
    }

    /**
     * With a null device nothing happens and the screen stays open.
     */
    private fun binDevice() {
        device?.let {
            XLogger.write("APP318 [blename:${device?.bleAdvName}]")
            BindDeviceActivity.launch(this, it)
            finish()
        }
    }

    /**
     * 获取wifi 帐号
     */
    open fun requestWifiInfo() {
        //判断是否开启wifi
        if (wifiManager.isWifiEnabled) {
            //获取wifi 连接信息
            wifiManager.connectionInfo
        }
        // A null, empty or literal "<unknown ssid>" result falls through to the location
        // permission request, after which the name is queried again.
        val ssid: String? = WifiUtils.getWifiSsid(wifiManager)
        if (ssid != "<unknown ssid>" && !ssid.isNullOrEmpty()) {
            //已连接wifi 设置wifi 帐号
            fillWifiName(ssid)
        } else {
            //申请权限
            requestPermissions2(Manifest.permission.ACCESS_FINE_LOCATION)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // A denied permission, or an error from the request, leaves the name field
                        // as it was.
                        if (it.granted) {
                            fillWifiName(WifiUtils.queryWifiSsid(wifiManager))
                        }
                    },
                    {
                    },
                )
        }
    }

    fun fillWifiName(ssid: String?) {
        findViewById<ClearEditText>(R.id.etGroupName).setText(ssid)
        // Puts the cursor at the end of the name; a null SSID gives position 0.
        findViewById<ClearEditText>(R.id.etGroupName).setSelection(ssid?.length ?: 0)
        //查询当前帐号的密码
        if (!ssid.isNullOrEmpty()) {
            findViewById<ClearEditText>(R.id.etWifiPass).setText(
                SettingsStore.getWifiPassword(this, ssid)
            )
        }
    }

    /**
     * The view's selected state tracks whether the password is shown: selected means visible, so a
     * tap hides it, and the state flips after the change.
     */
    private fun togglePasswordVisible(view: View) {
        if (view.isSelected) {
            findViewById<ClearEditText>(R.id.etWifiPass).transformationMethod =
                PasswordTransformationMethod.getInstance()
        } else {
            findViewById<ClearEditText>(R.id.etWifiPass).transformationMethod =
                HideReturnsTransformationMethod.getInstance()
        }
        findViewById<ClearEditText>(R.id.etWifiPass).postInvalidate()
        val cursor = findViewById<ClearEditText>(R.id.etWifiPass).text
        // Setting a new transformation method can move the cursor, so the selection is put back at
        // the end of the text.
        if (cursor is Spannable) {
            Selection.setSelection(cursor, cursor.length)
        }
        view.isSelected = !view.isSelected
    }

    fun validateAndSend() {
        val ssid = findViewById<ClearEditText>(R.id.etGroupName)
            .text.toString().trim()
        // Only the name is required; an empty password is sent as is.
        if (ssid.isEmpty()) {
            ToastUtil.show(this, getString(R.string.wifi_not_empty))
            return
        }
        val pwd = findViewById<ClearEditText>(R.id.etWifiPass)
            .text.toString().trim()
        // 表明点击【确定】按钮了
        XLogger.write("APP302")
        XLogger.write("APP303")
        sendWifiConfig(ssid, pwd)
    }

    /**
     * 配网
     * @param wifiName wifi 帐号
     * @param wifiPass  wifi 密码
     */
    open fun sendWifiConfig(wifiName: String, wifiPass: String) {
        // The waiting dialog opens and the old failure hint is hidden before the first packet goes
        // out. Each send blocks on IO, so the three packets leave strictly one after another.
        scope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                getConnectingDialog().show()
                findViewById<TextView>(R.id.tvHintWifiConnectFail).visibility = View.GONE
            }
            try {
                BleProtocolService.getInstance()
                    .sendRequest(
                        device?.mDevice,
                        CommandFactory.ssidPacket(wifiName)
                    ) // wifi 名称
                BleProtocolService.getInstance()
                    .sendRequest(
                        device?.mDevice,
                        CommandFactory.passwordPacket(wifiPass)
                    ) // wifi 密码

                // A third packet, the state packet that has the lamp join the network, is sent
                // after the name and password, in the same order every time.
                BleProtocolService.getInstance()
                    .sendRequest(device?.mDevice, CommandFactory.statePacket(true))

                // Reached only if all three sends return; a failure in any of them leaves the flag
                // as it was.
                configPending = true
            } catch (e: NotConnectedException) {
                withContext(Dispatchers.Main) {
                    getConnectingDialog().dismiss()
                    findViewById<TextView>(R.id.tvHintWifiConnectFail).visibility = View.VISIBLE
                    // A lost connection closes the screen through finish, which also closes the
                    // earlier screens, while a timeout keeps the screen open so the user can press
                    // confirm again.
                    finish()
                }
            } catch (e: ResponseTimeoutException) {
                withContext(Dispatchers.Main) {
                    getConnectingDialog().dismiss()
                    findViewById<TextView>(R.id.tvHintWifiConnectFail).visibility = View.VISIBLE
                    ToastUtil.show(this@WifiSetUpNetActivity, getString(R.string.tip_timout))
                }
            }
        }
    }

    companion object {
        /**
         * With a null device no activity is started; deviceSku may be null and is passed through
         * unchanged.
         */
        fun start(context: Context, device: BDevice?, deviceSku: DeviceSkuEntity.ProductBean.SkuListBean?) {
            device?.let {
                context.startActivity(
                    Intent(
                        context,
                        WifiSetUpNetActivity::class.java
                    ).putExtra(
                        "BDevice",
                        it
                    ).putExtra(
                        "deviceSku", deviceSku)
                )
            }
        }
    }
}

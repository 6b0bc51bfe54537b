/*
 * Drives the control screen for one light device. It takes the device and its sku from the
 * launching intent, connects over BLE or WiFi through BleProtocolService, reads the device state,
 * and keeps the scene pager, switch, brightness bar, timer dialogs and firmware label in step with
 * that state. A connection runs realConnect, then BleConnectCallback, then ConnectMtuCallback,
 * which ends in readStatus; a failure at any of these steps falls back to onDisconnected and its
 * reconnect panel. Device commands go through execCmd, which runs them on the IO dispatcher and
 * turns the protocol's exceptions into UI reactions on the main thread. Pushed device data arrives
 * in onBleDataChanged and is dispatched by type, while the sku-specific ModeControlHandler owns
 * the layout pieces that differ per product.
 */
package com.ai.ecolor.modules.home.mode

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothGatt
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.CountDownAc
import com.ai.ecolor.modules.home.AlarmClockActivity
import com.ai.ecolor.modules.home.DeviceSettingActivity
import com.ai.ecolor.modules.home.HourglassActivity
import com.ai.ecolor.modules.home.TimerActivity
import com.ai.ecolor.modules.home.message.ChangeAliasMessageEvent
import com.ai.ecolor.modules.home.message.EventOutWifiConfig
import com.ai.ecolor.modules.home.message.EventWifiChangeName
import com.ai.ecolor.modules.home.mode.adapter.FragmentScenePagerAdapter
import com.ai.ecolor.modules.home.mode.sku.E4F01
import com.ai.ecolor.modules.mine.preview.PreviewModeControActivity
import com.ai.ecolor.net.bean.CheckFwVersionEntity
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestCheckFwVersion
import com.ai.ecolor.net.bean.request.RequestDevice
import com.ai.ecolor.net.bean.request.RequestReportDevice
import com.ai.ecolor.protocol.bean.BaseSceneBean
import com.ai.ecolor.protocol.bean.BleDisconnectEvent
import com.ai.ecolor.protocol.bean.BleDisconnectNeedReConnectEvent
import com.ai.ecolor.protocol.bean.BrightBean
import com.ai.ecolor.protocol.bean.ChangeMode
import com.ai.ecolor.protocol.bean.ControlTopNotifyBean
import com.ai.ecolor.protocol.bean.ControlTopUpdateBean
import com.ai.ecolor.protocol.bean.DeviceGetTopic
import com.ai.ecolor.protocol.bean.FocusStatusBean
import com.ai.ecolor.protocol.bean.HourglassBean
import com.ai.ecolor.protocol.bean.MaskSceneBean
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.ecolor.protocol.bean.PowerBean
import com.ai.ecolor.protocol.bean.ResetColorChangeBean
import com.ai.ecolor.protocol.bean.SingleBleConnectEvent
import com.ai.ecolor.protocol.bean.SwitchGroupBean
import com.ai.ecolor.protocol.bean.TimerSleepBean
import com.ai.ecolor.protocol.bean.UpdateSceneBean
import com.ai.ecolor.protocol.bean.VersionBean
import com.ai.ecolor.protocol.bean.WifiDisconnectEvent
import com.ai.feed.all.widget.customview.NoSwipeViewPager
import com.ai.feed.all.widget.customview.ValueComapttSeekBar
import com.ai.feed.mqtt.bean.MqttConnectState
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.exception.ConnectException
import com.clj.fastble.exception.GattException
import com.clj.fastble.exception.OtherException
import com.clj.fastble.exception.TimeoutException
import com.clj.fastble.scan.BleScanRuleConfig
import com.youth.banner.util.LogUtils
import com.clj.fastble.utils.BleLog
import java.util.LinkedHashMap
import java.util.UUID
import kotlinx.android.synthetic.main.activity_new_mode.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.Analytics
import unnamed.ApiService
import unnamed.BackgroundLoader
import unnamed.BleConnection
import unnamed.BleProtocolService
import unnamed.BleScanListener
import unnamed.TipDialog
import unnamed.ConnectCallback
import unnamed.DeviceIconHelper
import unnamed.DeviceImageLoader
import unnamed.DeviceTypeLabels
import unnamed.HourglassDialog
import unnamed.IBleStateListener
import unnamed.IPreClickListener
import unnamed.IgnoredResponseException
import unnamed.LocationUtils
import unnamed.NetworkUtil
import unnamed.Logger
import unnamed.ModeControlHandler
import unnamed.Navigator
import unnamed.NotConnectedException
import unnamed.ReadModeEvent
import unnamed.ResponseCallback
import unnamed.ResponseListTimeoutException
import unnamed.ResponseListener
import unnamed.ResponseTimeoutException
import unnamed.SceneTitle
import unnamed.SettingsStore
import unnamed.StatusBarUtil
import unnamed.DateUtils
import unnamed.TimerSleepDialog
import unnamed.TitleAdapter
import unnamed.ToastUtil
import unnamed.TopicCallback
import unnamed.TopicHelper
import unnamed.UserManager
import unnamed.CommandFactory
import unnamed.bindToActivity

/**
 * Implements IBleStateListener so that Bluetooth turning off or on reaches onBluetoothTurningOff
 * and onBluetoothOn, and pushed device data reaches onBleDataChanged.
 */
class ModeControlActivity : BaseActivity(), IBleStateListener {

    companion object {
        private const val TAG = "ModeControlActivity"
    }

    /**
     * Holds the latest firmware-check response, so that the OTA launch from tvNewVersion or from
     * the forced-update dialog can pass it on.
     */
    private var fwVersionEntity: CheckFwVersionEntity? = null
    /**
     * Holds the last value read by readPower, stored only while the light is on. It stays 0 until
     * a read happens, so the canOpen flag computed from it is false until then.
     */
    private var powerLevel = 0

    // 记录开关的状态，true表示开灯；false表示关灯
    @Volatile
    var switchOn = false
    /**
     * Filled by readStatus after each connect. It supplies the versions and serial for the
     * firmware check, the connect logs and the OTA launch.
     */
    var versionBean: VersionBean? = null
    /**
     * Set only when the lazy bleReceiver is first created, which initView causes. onRelease
     * unregisters through this field and then clears it, so a second release does not unregister
     * again.
     */
    private var registeredReceiver: BleReceiverNew? = null
    /**
     * Job of the last readStatus run, kept so that a new connect chain can cancel a read still in
     * flight.
     */
    private var statusJob: Job? = null
    var sku: DeviceSkuEntity.ProductBean.SkuListBean? = null
        private set
    var device: BDevice? = null
        private set
    var timerDialog: Dialog? = null
    var hourglassDialog: HourglassDialog? = null
    private val scope = MainScope()
    /**
     * Target firmware version from the last check that reported an update; it stays empty until
     * such a reply.
     */
    private var newVersion = ""
    /**
     * Light group ids read during readStatus. They are cleared and refilled on each read and also
     * persisted through SettingsStore.
     */
    val lightGroupIds: MutableList<Int> = ArrayList()

    private val bleReceiver by lazy {
        BleReceiverNew(this).also { registeredReceiver = it }
    }
    /**
     * Built on first access with the sku seen at that moment and never rebuilt. The first use must
     * therefore come after loadData assigns sku; otherwise the handler is created for a null sku
     * and kept.
     */
    val controlHandler by lazy { ModeControlHandler.createHandler(this, sku?.sku) }
    /**
     * Lazy so that mBleScanListener, which is declared further down and initialised later during
     * construction, is read only when startScan needs it.
     */
    private val adapterHelper by lazy { mBleScanListener }
    /**
     * Built on first use from the device type, sku, stored email hash and guid. requestDeviceTopic
     * can later overwrite both topics with the server's values, and readStatus treats a null todev
     * as not connected.
     */
    private val topic by lazy {
        DeviceGetTopic().apply {
            toapp = TopicHelper.buildToApp(
                device?.type,
                device?.sku,
                SettingsStore.getEmailMd5(this@ModeControlActivity),
                device?.guid
            )
            todev = TopicHelper.buildToDev(
                device?.type,
                device?.sku,
                SettingsStore.getEmailMd5(this@ModeControlActivity),
                device?.guid
            )
        }
    }
    /**
     * Lazy for the same reason as adapterHelper: ipreClickListener is declared further down and is
     * only read once the navigator is built.
     */
    private val sceneAdapter by lazy { ipreClickListener }
    private val sceneItems = ArrayList<SceneTitle>()
    /**
     * Title-bar navigator with adjust mode on. It shares the sceneItems list, so its titles exist
     * only after setupNavigator has filled that list.
     */
    private val navigator by lazy {
        CommonNavigator(this).apply {
            isAdjustMode = true
            adapter = TitleAdapter(this, sceneItems, sceneAdapter)
        }
    }
    /**
     * Eight radii in the x/y-per-corner order Android uses for rounded rects: the top corners stay
     * square and the bottom two take the pt_26 radius. The array is passed to the remote
     * background loader when the light is on.
     */
    val cornerRadii by lazy {
        val radius = resources.getDimension(R.dimen.pt_26)
        floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
    }

    override fun getLayoutId() = R.layout.activity_new_mode

    override fun initView() {
        // Fits the root layout to the status bar.
        StatusBarUtil.fitStatusBar(this, clRoot)
        // Registering the receiver here creates bleReceiver and, through its also block, records
        // it in registeredReceiver for onRelease.
        registerReceiver(bleReceiver, BleReceiverNew.createFilter())
    }

    override fun initListener() {
        ivModeIcon.setOnClickListener { }
        // Back only finishes the activity; the link and receivers are torn down in onRelease.
        ivBack.setOnClickListener { finish() }
        ivSwitch.setOnClickListener { clickSwitch() }
        ivAlarm.setOnClickListener {
            // Each device feature button first checks the live connection, and when there is none
            // it shows the ble_connect_no toast instead of opening a screen.
            if (!BleProtocolService.getInstance().isDeviceConnected(device?.mDevice)) {
                Toast.makeText(this, resources.getString(R.string.ble_connect_no), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Skus whose code contains E4B02 open the alarm clock screen. All other skus open the
            // timer screen, and only when the sku declares timerSleepSupport.
            if (sku?.sku?.contains("E4B02") == true) {
                AlarmClockActivity.start(this, device)
                return@setOnClickListener
            }
            sku?.timerSleepSupport?.let {
                TimerActivity.start(this, device?.mDevice, device?.sku, switchOn, it)
            }
        }
        ivChild.setOnClickListener {
            if (!BleProtocolService.getInstance().isDeviceConnected(device?.mDevice)) {
                Toast.makeText(this, resources.getString(R.string.ble_connect_no), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // A gone otherControlLayout means kids mode is off. Confirming the dialog lays the
            // controls out in kids mode and hides the child, paint, alarm and setting buttons;
            // when the layout is already showing, the same call with false lays it back out
            // without a dialog.
            if (otherControlLayout.visibility == View.GONE) {
                val builder = TipDialog.Builder(this)
                builder.setTitle(getString(R.string.kids_mode))
                builder.setMessage(getString(R.string.tip_kid_mode))
                builder.setPositiveButton(getString(R.string.confirm), object : TipDialog.OnPositiveClickListener {
                    override fun onClick(dialog: DialogInterface) {
                        controlHandler.layoutControlViews(otherControlLayout, mode_control_layout, true, true)
                        ivChild.visibility = View.GONE
                        ivPaint.visibility = View.GONE
                        ivAlarm.visibility = View.GONE
                        ivSetting.visibility = View.GONE
                    }
                })
                builder.setNegativeButton(getString(R.string.cancel), null)
                builder.build().show()
            } else {
                controlHandler.layoutControlViews(otherControlLayout, mode_control_layout, false, true)
            }
        }
        ivPaint.setOnClickListener {
            if (!BleProtocolService.getInstance().isDeviceConnected(device?.mDevice)) {
                Toast.makeText(this, resources.getString(R.string.ble_connect_no), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            controlHandler.startMycolorActivity(this, sku?.sku, device)
        }
        ivNightlight.setOnClickListener {
            if (!BleProtocolService.getInstance().isDeviceConnected(device?.mDevice)) {
                Toast.makeText(this, resources.getString(R.string.ble_connect_no), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // canOpen is true only for a powerLevel above 60 that is not 241. For example, 61
            // gives true, while 60, 241 and the initial 0 give false.
            HourglassActivity.start(
                this,
                device?.mDevice,
                device?.sku,
                powerLevel > 60 && powerLevel != 241,
                controlHandler.isNeedReadPower()
            )
        }
        ivSleep.setOnClickListener {
            // Passes the same canOpen rule as the night-light button, plus the device and sku, as
            // extras to CountDownAc.
            val intent = Intent(this, CountDownAc::class.java)
            Analytics.onEvent("Tmier", "Tmier", "sleep")
            intent.putExtra("BleDevice", device?.mDevice)
            intent.putExtra("sku", device?.sku)
            intent.putExtra("canOpen", powerLevel > 60 && powerLevel != 241)
            intent.putExtra("needReadPower", controlHandler.isNeedReadPower())
            startActivity(intent)
        }
        ivSetting.setOnClickListener { DeviceSettingActivity.start(this, device, sku) }
        mode_light_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                Logger.d(TAG, "progress:$progress , seekBar.progress:${seekBar?.progress}")
                // Shows the bar's current progress, or 1 when no SeekBar is given; for example,
                // progress 45 shows "45 %".
                tvSensitibityValue.text = "${seekBar?.progress ?: 1} %"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // The brightness command is sent once when the user lets go, not on each progress
            // step, and without the loading dialog.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar != null) {
                    execCmd(false) {
                        BleProtocolService.getInstance().writeMp3Ignore(device?.mDevice, 3, seekBar.progress)
                    }
                }
            }
        })
        tvNewVersion.setOnClickListener {
            // The link works only while the new-firmware icon is visible, which getSkuVersion sets
            // for non-WiFi devices with an optional update. The current scene fragment is torn
            // down before the OTA screen starts.
            if (iconNewVersion.visibility == View.VISIBLE && device != null) {
                (vpContainer.adapter as? FragmentScenePagerAdapter)?.getSceneFragment(vpContainer.currentItem)?.onSceneDestroy()
                controlHandler.startOtaActivity(
                    this,
                    device,
                    versionBean,
                    newVersion,
                    fwVersionEntity,
                    DeviceTypeLabels.isWifiType(device?.type),
                    false
                )
            }
        }
        // Retry button on the reconnect panel; it goes through the same path choice as onResume.
        mode_re_connect_bt.setOnClickListener { checkBLEAndConnect() }
        mode_preview.setOnClickListener {
            // Opens the preview screen for the sku, which onDisconnected makes reachable while
            // there is no link.
            val intent = Intent(this, PreviewModeControActivity::class.java)
            intent.putExtra("deviceSku", sku)
            startActivity(intent)
        }
    }

    /**
     * Chooses how to reconnect. With a stored mac it goes straight to realConnect. Without one,
     * Bluetooth being on starts a scan, Bluetooth being off still connects WiFi-type devices, and
     * otherwise a turn-on-Bluetooth toast is shown. A phone without BLE support, or the toast
     * case, ends in onDisconnected.
     */
    private fun checkBLEAndConnect() {
        if (device?.mac.isNullOrEmpty()) {
            if (BleManager.getInstance().isSupportBle) {
                if (BleManager.getInstance().isBlueEnable) {
                    startScan()
                    return
                }
                if (DeviceTypeLabels.isWifiType(device?.type)) {
                    realConnect()
                    return
                }
                ToastUtil.showShort(this, getString(R.string.tip_turn_on_bluetooth))
            }
            onDisconnected()
        } else {
            realConnect()
        }
    }

    private fun disconnectDevice() {
        BleProtocolService.getInstance().disconnect(device?.mDevice)
    }

    private fun startScan() {
        // Scans match on the device's advertised name and stop after 20000 ms.
        val scanRuleConfig = BleScanRuleConfig.Builder()
                .setDeviceName(true, device?.bleAdvName)
                .setScanTimeOut(20000L)
                .build()
        // Only the rule and the listener are handed to the protocol service here; scan events come
        // back through mBleScanListener.
        BleProtocolService.getInstance().setScanRule(scanRuleConfig)
        BleProtocolService.getInstance().setListener(ResponseListener(adapterHelper))
    }

    private fun clickSwitch() {
        // Ignored until the protocol service reports the device as ready.
        if (!BleProtocolService.getInstance().isDeviceReady(device?.mDevice)) {
            return
        }
        // The new state is the opposite of what the switch icon shows. ivSwitch itself is updated
        // later by onDisableBg, not here.
        switchOn = !ivSwitch.isSelected
        execCmd {
            controlHandler.updateLightGroup(device, switchOn)
        }
    }

    /**
     * Acts only while the reconnect panel is visible and the activity is alive. It hides the retry
     * and preview buttons and runs the ripple animation.
     */
    fun showConnecting() {
        if (isFinishing || mode_connect_layout.visibility != View.VISIBLE) {
            return
        }
        mode_re_connect_bt.visibility = View.GONE
        view_waterpipple.startAnimation()
        iv_fail.visibility = View.INVISIBLE
        mode_preview.visibility = View.GONE
        iv_icon_wifi_bluetooth.setImageResource(R.drawable.bl)
    }

    /**
     * Disconnecting and posting BleDisconnectEvent happen even while finishing; only the view
     * reset below is skipped then. The reset disables every feature button and the switch, shows
     * the reconnect panel, and hides the control area, firmware label, battery icon and brightness
     * bar.
     */
    fun onDisconnected() {
        hideLoading()
        BleProtocolService.getInstance().disconnect(device?.mDevice)
        EventBus.getDefault().post(BleDisconnectEvent(device?.bleAdvName))
        if (isFinishing) {
            return
        }
        ivSwitch.isSelected = false
        ivSwitch.isClickable = false
        ivChild.isEnabled = false
        ivPaint.isEnabled = false
        ivAlarm.isEnabled = false
        ivNightlight.isEnabled = false
        ivSleep.isEnabled = false
        modeIsConnectImg.setImageResource(R.mipmap.icon_disconnect)
        mode_light_seekbar.visibility = View.INVISIBLE
        tvSensitibityValue.visibility = View.INVISIBLE
        updateTopBackground(false)

        mode_connect_layout.visibility = View.VISIBLE
        mode_light_turned_off.visibility = View.GONE
        mode_re_connect_bt.visibility = View.VISIBLE
        mode_control_layout.visibility = View.GONE

        view_waterpipple.stopAnimation()
        iv_fail.visibility = View.VISIBLE
        mode_preview.visibility = View.VISIBLE
        modeElectricityPowerImage.visibility = View.GONE
        tvNewVersion.text = ""
        iconNewVersion.visibility = View.GONE
        updateModeIcon(false, sku)
        (vpContainer.adapter as? FragmentScenePagerAdapter)?.getSceneFragment(vpContainer.currentItem)?.onSceneHide()
        // The current scene is hidden and the handler paused so that nothing keeps writing to a
        // lost link; the kids-mode layout is also reset here.
        controlHandler.onPause()
        controlHandler.layoutControlViews(otherControlLayout, mode_control_layout, false, false)
    }

    /**
     * Sent in reply to ResetColorChangeBean. It writes scene-off with mode 17 and shows no loading
     * dialog.
     */
    private fun execWritechangeMode() {
        execCmd(false) {
            BleProtocolService.getInstance().writeSceneOff(device?.mDevice, 17)
        }
    }

    /**
     * 拿到设备固件版本
     */
    fun getSkuVersion() {
        // Without a network, the current version is shown and no update is offered. With a
        // network, the reply's update field decides: "true" offers an optional update (only
        // non-WiFi devices get the clickable icon), "must" opens a blocking dialog, and any other
        // value shows the current version. Missing version fields are sent as empty strings.
        if (NetworkUtil.isConnected(applicationContext)) {
            val deviceVersion = RequestCheckFwVersion().apply {
                cmd = "fw-version-check"
                sku = device?.sku
                swVersion = versionBean?.swVersionNoPrefix ?: ""
                hwVersion = versionBean?.hwVersionNoPrefix ?: ""
                mobile_name = Build.MODEL
                uuid = versionBean?.snCode ?: ""
            }
            ApiService.instance.checkFwVersion(deviceVersion).bindToActivity(this, null, null)
                .subscribe({ resp: Resp<CheckFwVersionEntity> ->
                    val data = resp.data ?: return@subscribe
                    if (data.update == "true") {
                        newVersion = data.swVersion ?: ""
                        fwVersionEntity = data
                        if (DeviceTypeLabels.isWifiType(device?.type)) {
                            tvNewVersion.text = versionBean?.swVersion
                            iconNewVersion.visibility = View.GONE
                        } else {
                            tvNewVersion.text = getString(R.string.found_new_firmware)
                            iconNewVersion.visibility = View.VISIBLE
                        }
                        Analytics.onEvent("OTA", "Update_Type", "true")
                    } else if (data.update == "must") {
                        newVersion = data.swVersion ?: ""
                        fwVersionEntity = data
                        // The dialog is built only when the reply has info text, and the ?. call
                        // then shows it. A must-update reply with null info therefore stores the
                        // version but shows nothing.
                        fwVersionEntity?.info?.let { info ->
                            val builder = TipDialog.Builder(this)
                            builder.setMessage(info)
                            builder.setGravity(3)
                            builder.setTitle("${getString(R.string.find_fw_version)}:${fwVersionEntity?.swVersion}")
                            // Not cancelable, so the user can only update or leave; the cancel
                            // listener finishes the activity.
                            builder.setCancelable(false)
                            builder.setPositiveButton(getString(R.string.update), object : TipDialog.OnPositiveClickListener {
                                override fun onClick(dialog: DialogInterface) {
                                    // Passes true here to mark this OTA launch as the forced one,
                                    // unlike the optional launch from tvNewVersion.
                                    controlHandler.startOtaActivity(
                                        this@ModeControlActivity,
                                        device,
                                        versionBean,
                                        newVersion,
                                        fwVersionEntity,
                                        DeviceTypeLabels.isWifiType(device?.type),
                                        true
                                    )
                                }
                            })
                            builder.setOnCancelListener(object : TipDialog.OnClickListener {
                                override fun onClick(dialog: DialogInterface) {
                                    finish()
                                }
                            })
                            builder.build()
                        }?.show()
                        Analytics.onEvent("OTA", "Update_Type", "must")
                    } else {
                        tvNewVersion.text = versionBean?.swVersion
                        iconNewVersion.visibility = View.GONE
                        Analytics.onEvent("OTA", "Update_Type", "false")
                    }
                }, { throwable ->
                    Logger.e(throwable)
                    // A throwable with a null message shows no toast.
                    ToastUtil.showShort(this, throwable.message)
                    // On failure, the label falls back to the installed version and the update
                    // icon is hidden.
                    tvNewVersion.text = versionBean?.swVersion
                    iconNewVersion.visibility = View.GONE
                })
        } else {
            tvNewVersion.text = versionBean?.swVersion
            iconNewVersion.visibility = View.GONE
        }
    }

    private fun initViewPager() {
        // The pager reads sceneItems, so setupNavigator must have filled the list first, as
        // loadData does.
        vpContainer.adapter = FragmentScenePagerAdapter(sceneItems, supportFragmentManager, vpContainer)
        // Keeps every scene page alive instead of ViewPager's default of one page on each side, so
        // getSceneFragment can reach any position. An empty list gives 0, which ViewPager raises
        // to 1.
        vpContainer.offscreenPageLimit = sceneItems.size
        // Binding links title clicks to page swipes; page 0 is then selected in both the indicator
        // and the pager.
        ViewPagerHelper.bind(miContentTitle, vpContainer)
        miContentTitle.onPageSelected(0)
        vpContainer.currentItem = 0
    }

    fun isBleConnected() = BleProtocolService.getInstance().isDeviceConnected(device?.mDevice)

    /**
     * Applies switchOn to the whole screen once the state is known. When on, the feature buttons
     * are enabled, the control area is shown and the current scene is told to show. When off, the
     * buttons are disabled, the lights-off panel is shown, the control area keeps its space but is
     * invisible, and brightness and loading are hidden. Both paths stop the ripple, refresh the
     * background and connect icon, and make the switch and alarm usable.
     */
    fun onDisableBg() {
        if (switchOn) {
            ivPaint.isEnabled = true
            ivChild.isEnabled = true
            ivSleep.isEnabled = true
            ivNightlight.isEnabled = true
            mode_light_turned_off.visibility = View.GONE
            mode_connect_layout.visibility = View.GONE
            mode_control_layout.visibility = View.VISIBLE
            (vpContainer.adapter as? FragmentScenePagerAdapter)?.getSceneFragment(vpContainer.currentItem)?.onSceneShow()
        } else {
            ivPaint.isEnabled = false
            ivChild.isEnabled = false
            ivNightlight.isEnabled = false
            ivSleep.isEnabled = false
            mode_light_turned_off.visibility = View.VISIBLE
            mode_connect_layout.visibility = View.GONE
            mode_control_layout.visibility = View.INVISIBLE
            updateBrightVisibility(switchOn)
            (vpContainer.adapter as? FragmentScenePagerAdapter)?.getSceneFragment(vpContainer.currentItem)?.onSceneHide()
            modeElectricityPowerImage.visibility = View.GONE
            hideLoading()
        }
        view_waterpipple.stopAnimation()
        updateTopBackground(switchOn)
        updateConnectIcon()
        ivSwitch.isClickable = true
        ivSwitch.isSelected = switchOn
        ivAlarm.isEnabled = true
    }

    /**
     * Delivered on the main thread, so the stored alias and the title text change together after a
     * rename.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun aliasChangeSuccess(aliasMessageEvent: ChangeAliasMessageEvent) {
        device?.alias = aliasMessageEvent.alias
        tvTitle.text = aliasMessageEvent.alias
    }

    /**
     * Only devices with a guid ask the server for topics. The reply replaces both topic strings,
     * with null when the reply has no data.
     */
    private fun requestDeviceTopic() {
        if (!device?.guid.isNullOrEmpty()) {
            ApiService.instance.getDeviceTopic(RequestDevice("get-topic", device?.guid)).bindToActivity(this)
                .subscribe({ resp: Resp<DeviceGetTopic> ->
                    topic.toapp = resp.data?.toapp
                    topic.todev = resp.data?.todev
                }, { throwable ->
                    Logger.e(throwable)
                })
        }
    }

    /**
     * Starts the connect chain. onConnected stores the BleDevice and connects with
     * BleConnectCallback; its success asks for MTU 512, and ConnectMtuCallback then runs
     * readStatus. Each failure step ends in onDisconnected.
     */
    fun realConnect() {
        Logger.i(TAG, "realConnect")
        BleProtocolService.getInstance().sendTopicRequest(device?.mac, device?.bleAdvName, topic, object : TopicCallback<Boolean> {
            override fun onStartConnect(isWifi: Boolean) {
                Logger.d(TAG, "Ble onStartConnect : isWif:$isWifi")
                BleLog.log(
                    "APP101 [scantype:2,blename:${device?.bleAdvName},nickname:${device?.alias}" +
                        ",protype:${if (isWifi) "WiFi" else "Ble"}]]"
                )
                // Shows the ripple only if the reconnect panel is up, as showConnecting checks.
                showConnecting()
            }

            // Skipped once finishing, so that a late connection does not start the status read on
            // a closing screen.
            override fun onConnected(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int, type: Int) {
                Logger.d(TAG, "Ble onConnectSuccess : isWif:$type ," + Thread.currentThread())
                if (!isFinishing) {
                    device?.mDevice = bleDevice
                    BleProtocolService.getInstance().connectWithCallback(
                        bleDevice,
                        BleConnectCallback(this@ModeControlActivity, bleDevice, gatt, status, type)
                    )
                }
            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?, isWifi: Boolean) {
                // Code logged for the failure: the gatt status for connect and gatt errors, the
                // description for other and timeout errors, null when there is no exception, and
                // an empty string for any other type.
                val code: Any? = when (exception) {
                    null -> null
                    is ConnectException -> exception.gattStatus
                    is GattException -> exception.gattStatus
                    is OtherException -> exception.description
                    is TimeoutException -> exception.description
                    else -> ""
                }
                BleLog.log(
                    "APP107 [scantype:2,blename:${bleDevice?.name},code:$code" +
                        ",protype:${if (isWifi) "WiFi" else "Ble"}]"
                )
                Logger.d(TAG, "Ble onConnectFail : isWif:$isWifi")
                // Calls the activity's zero-argument onDisconnected, because the callback's own
                // onDisconnected takes five arguments. The error report below runs even when
                // finishing.
                if (!isFinishing) {
                    onDisconnected()
                }
                reportConnectError()
            }

            override fun onDisconnected(
                isActive: Boolean,
                bleDevice: BleDevice?,
                gatt: BluetoothGatt?,
                status: Int,
                isWifi: Boolean
            ) {
                BleLog.log(
                    "APP108 [scantype:2,blename:${bleDevice?.name},svision:${versionBean?.swVersionNoPrefix}" +
                        ",hvision:${versionBean?.hwVersionNoPrefix},code:$status]"
                )
                Logger.d(TAG, "Ble onDisConnected : isWif:$isWifi")
                // The same activity-level reset as a failed connect, but without the error report.
                if (!isFinishing) {
                    onDisconnected()
                }
            }
        })
    }

    /**
     * 连接失败
     */
    private fun reportConnectError() {
        // Sends the last stored hardware and software versions for this advertised name, plus the
        // sku when present, as a Ble_Connect_Error event.
        val extraMap = mutableMapOf<String, String>()
        extraMap["hwVersion"] = SettingsStore.getHwVerData(this, device?.bleAdvName)
        extraMap["swVersion"] = SettingsStore.getSwVerData(this, device?.bleAdvName)
        device?.sku?.let { extraMap.put("sku", it) }
        Analytics.onEventMap("Ble_Connect_Error", extraMap)
    }

    /**
     * Sends a state packet built with false; any exception is logged, not rethrown.
     */
    private fun execOutWifiConfig() {
        try {
            BleProtocolService.getInstance().sendRequest(device?.mDevice, CommandFactory.statePacket(false))
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /**
     * One dialog is created and reused. Its first action dismisses the dialog and leaves the
     * screen. Its second action writes timer-sleep off, reads brightness back into the bar and
     * dismisses, with the loading dialog shown. show is skipped when the dialog is already
     * showing.
     */
    fun showTimerSleepDialog() {
        if (timerDialog == null) {
            timerDialog = TimerSleepDialog(this, R.style.fullscreenDialog, {
                timerDialog?.dismiss()
                finish()
            }, {
                val timerSleepBean = TimerSleepBean()
                timerSleepBean.isOnOff = false
                execCmd {
                    BleProtocolService.getInstance().writeTimerSleep(device?.mDevice, timerSleepBean)
                    val light = BleProtocolService.getInstance().readLight(device?.mDevice)
                    withContext(Dispatchers.Main) {
                        mode_light_seekbar.progress = light
                        timerDialog?.dismiss()
                    }
                }
            })
        }
        if (timerDialog?.isShowing == false) {
            timerDialog?.show()
        }
    }

    /**
     * Any state other than a live BLE link is shown with the WiFi icon.
     */
    fun updateConnectIcon() {
        modeIsConnectImg.setImageResource(
                if (isBleConnected()) {
                    R.drawable.home_lanya //蓝牙已连接
                } else {
                    R.drawable.home_wifi_open//wifi已连接
                }
        )
    }

    override fun loadData() {
        val bundleExtra = intent.getBundleExtra("BDevice")
        // The BDevice bundle is required: a missing bundle throws at the !!.
        device = bundleExtra!!.getParcelable("BDevice")
        sku = intent.getParcelableExtra("deviceSku")
        device?.mac
        // A missing sku shows a toast and closes the screen before any view or handler setup.
        if (sku == null) {
            ToastUtil.showShort(this, getString(R.string.tip_connect_fail))
            Navigator.getInstance().finishActivity(this)
            return
        }
        sku?.sku?.let {
            Analytics.onEvent("Device_Center_Control", "sku", it)
        }
        tvTitle.text = device?.alias
        updateModeIcon(false, sku)
        // Every feature button stays disabled until status is read and onDisableBg runs.
        // Visibility comes from sku flags; for example, a scan string containing E4F01 shows the
        // kids-mode button.
        ivPaint.isEnabled = false
        ivChild.isEnabled = false
        ivAlarm.isEnabled = false
        ivSleep.isEnabled = false
        ivNightlight.isEnabled = false
        ivPaint.visibility = if (sku?.framwareSaveSupport == true) View.VISIBLE else View.GONE
        ivChild.visibility = if (sku?.scan?.contains("E4F01") == true) View.VISIBLE else View.GONE
        ivNightlight.visibility = if (sku?.scan?.contains("E5A01") == true) View.VISIBLE else View.GONE
        // controlHandler is first used here, after sku is set, so the handler is built for this
        // sku.
        ivSleep.visibility = if (controlHandler.isSleepEnable() &&
                sku?.timerSleepSupport == true) View.VISIBLE else View.GONE

        // setupNavigator fills sceneItems, which initViewPager then needs.
        controlHandler.setupNavigator(sceneItems, miContentTitle, ctlTitle, navigator)

        initViewPager()

        controlHandler.bindLightGroupList(modeLightGroupList)

        controlHandler.onBottomLayoutBind(miContentLayout)

        // WiFi-type devices get WiFi wording on the reconnect panel and fetch their topics from
        // the server.
        if (DeviceTypeLabels.isWifiType(device?.type)) {
            mode_re_connect_tv.setText(R.string.ble_connect_error_des_wifi)
            requestDeviceTopic()
        }
        ivBack.setOnClickListener { finish() }
    }

    override fun onPause() {
        super.onPause()
        Log.d("tag", "onpause modecontrolactivity")
        // Stops the connecting ripple so that it does not keep running while the screen is in the
        // background.
        if (view_waterpipple.animationStatus) {
            view_waterpipple.stopAnimation()
        }
    }

    /**
     * Runs on every return to the screen. When the link is live and fastble's multi-device
     * controller knows the device, the handler restarts and battery devices re-read power without
     * the loading dialog. Otherwise a reconnect starts.
     */
    override fun onResume() {
        super.onResume()
        val multipleBluetoothController = BleManager.getInstance().multipleBluetoothController
        val containDevice = multipleBluetoothController.isContainDevice(device?.mDevice)
        if (BleProtocolService.getInstance().isDeviceConnected(device?.mDevice) && containDevice) {
            controlHandler.onStart()
            if (controlHandler.isNeedReadPower()) {
                execCmd(false, false) {
                    readPower()
                }
            }
        } else {
            checkBLEAndConnect()
        }
    }

    /**
     * Re-reads scene 0 from the device and moves the pager to it, with the loading dialog shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun readModeEvent(modeEvent: ReadModeEvent) {
        execCmd {
            Logger.d("execReadMode", "readModeEvent加载了读取模式")
            val bean = BleProtocolService.getInstance().readBaseScene(device?.mDevice, 0)
            withContext(Dispatchers.Main) {
                updateColorData(bean)
            }
        }
    }

    /**
     * Only true acts: the service is told the connection was lost, and the screen drops to the
     * disconnected state if the device is no longer connected. false is ignored.
     */
    private fun bleStateCallback(state: Boolean) {
        if (state) {
            BleProtocolService.getInstance().onConnectionLost()
            if (!BleProtocolService.getInstance().isDeviceConnected(device?.mDevice)) {
                onDisconnected()
            }
        }
    }

    private suspend fun readPower() {
        // The value from readMode is shown as the battery level. The check runs on the main thread
        // after the read, so a light turned off in the meantime keeps the old powerLevel.
        val power = BleProtocolService.getInstance().readMode(device?.mDevice)
        withContext(Dispatchers.Main) {
            if (controlHandler.isNeedReadPower() && switchOn) {
                powerLevel = power
                DeviceIconHelper.showBatteryLevel(modeElectricityPowerImage, power)
            }
        }
    }

    @Throws(IgnoredResponseException::class)
    private suspend fun readTimerSleepStatus() {
        // Reads the timer-sleep state and opens the timer dialog when it is on; it never dismisses
        // one here.
        val timerSleepBean = BleProtocolService.getInstance().readTimerSleep(device?.mDevice)
        withContext(Dispatchers.Main) {
            if (timerSleepBean?.isOnOff == true) {
                showTimerSleepDialog()
            }
        }
    }

    // Reads the full device state once connected: switch, light groups, versions, timers and power
    fun readStatus(count: Int) {
        // Cancels an earlier read so that two connect chains cannot interleave their reads.
        if (statusJob?.isActive == true) {
            statusJob?.cancel()
        }
        statusJob = execCmd(false, false) {
            // The full read runs only while the control area is not yet visible. On a screen that
            // already shows its controls, only the connect icon is refreshed.
            if (mode_control_layout.visibility != View.VISIBLE) {
                // count is the connection type from the connect callback. A positive count, the
                // value the MTU log prints as WiFi, first needs a version read over the topic,
                // retried when count is above 1. A null todev or a null result raises
                // NotConnectedException, which execCmd turns into onDisconnected.
                if (count > 0) {
                    val result = if (topic.todev == null) {
                        null
                    } else {
                        try {
                            BleProtocolService.getInstance().readVersionWithRetry(device?.mDevice, 2000, count > 1)
                        } catch (e: Exception) {
                            // IgnoredResponseException is not reported as a connect error, but
                            // every exception is rethrown so the chain stops here.
                            if (e !is IgnoredResponseException) {
                                reportConnectError()
                            }
                            throw e
                        }
                    }
                    if (result == null) {
                        throw NotConnectedException()
                    }
                }
                val bean = controlHandler.readSwitchGroup(device)
                // switchOn is written here on the IO dispatcher and read on the main thread, hence
                // its @Volatile.
                switchOn = bean.isOnOff
                val data = BleProtocolService.getInstance().readLightGroups(device?.mDevice)
                lightGroupIds.clear()
                lightGroupIds.addAll(data)
                SettingsStore.saveDeviceSceneIds(this@ModeControlActivity, lightGroupIds)
                // Disables the switch, sets the icon and loads light, scene and power before the
                // version read below.
                getLightAndMode(bean)
                versionBean = BleProtocolService.getInstance().readVersion(device?.mDevice)
                // Versions are persisted per advertised name so that reportConnectError can send
                // them later; they are then reported to the server when needed.
                SettingsStore.setHwVerData(device?.bleAdvName, versionBean?.hwVersionNoPrefix)
                SettingsStore.setSwVerData(device?.bleAdvName, versionBean?.swVersionNoPrefix)
                SettingsStore.setUuidVerData(device?.bleAdvName, versionBean?.snCode)
                reportDeviceVersion(device, versionBean)
                BleProtocolService.getInstance().syncTime(device?.mDevice)
                readTimerSleepStatus()
                readTimerHourglassStatus()
                if (controlHandler.isNeedReadPower()) {
                    readPower()
                }
                // The UI is enabled only after all reads succeed. The firmware check needs
                // versionBean, which is set above.
                withContext(Dispatchers.Main) {
                    onDisableBg()
                    ReadStatusCoroutine(this@ModeControlActivity).run() // the firmware check, once the version is read
                }
                // Posted after the main-thread work, once the whole read has succeeded.
                EventBus.getDefault().post(SingleBleConnectEvent())
            } else {
                withContext(Dispatchers.Main) {
                    updateConnectIcon()
                }
            }
        }
    }

    /**
     * Order matters here. The scene and handler stop first, then the receiver and EventBus are
     * dropped, the scope cancel stops every execCmd job, the topic is cleared and the link is
     * closed. device becomes null last so that the disconnect still gets the BleDevice.
     */
    override fun onRelease() {
        (vpContainer.adapter as? FragmentScenePagerAdapter)?.getSceneFragment(vpContainer.currentItem)?.onSceneHide()
        controlHandler.onPause()
        registeredReceiver?.let {
            unregisterReceiver(it)
            registeredReceiver = null
        }
        EventBus.getDefault().unregister(this)
        scope.cancel()
        topic.clean()
        BleProtocolService.getInstance().releaseConnection()
        BleProtocolService.getInstance().disconnect(device?.mDevice)
        device = null
    }

    @Throws(IgnoredResponseException::class)
    private suspend fun readTimerHourglassStatus() {
        val status = controlHandler.readHourglassStatus()
        // Only statuses 1 and 85 open the hourglass dialog; any other value returns without
        // touching the UI.
        if (status != 1 && status != 85) {
            return
        }
        withContext(Dispatchers.Main) {
            showHourglassDialog(status)
        }
    }

    private fun updateTopBackground(isOpen: Boolean) {
        // When on, the sku's remote background is loaded with the bottom-rounded corners; when
        // off, the local closed background is used.
        if (isOpen) {
            BackgroundLoader.loadRemoteByGlide(clRoot, sku, cornerRadii)
        } else {
            clRoot.setBackgroundResource(R.drawable.bg_mode_top_close)
        }
    }

    private fun showHourglassDialog(status: Int) {
        // Created once and reused, like the timer dialog. Its stop action writes status 0, reads
        // brightness back and dismisses. The status is applied on every call, even when the dialog
        // is already showing.
        if (hourglassDialog == null) {
            hourglassDialog = HourglassDialog(this, R.style.fullscreenDialog, {
                hourglassDialog?.dismiss()
                finish()
            }, {
                val hourglassBean = HourglassBean()
                hourglassBean.status = 0
                execCmd {
                    BleProtocolService.getInstance().writeHourglass(device?.mDevice, hourglassBean)
                    val light = BleProtocolService.getInstance().readLight(device?.mDevice)
                    withContext(Dispatchers.Main) {
                        mode_light_seekbar.progress = light
                        hourglassDialog?.dismiss()
                    }
                }
            })
        }
        hourglassDialog?.setStatus(status)
        if (hourglassDialog?.isShowing == false) {
            hourglassDialog?.show()
        }
    }

    /**
     * Dispatches pushed device data and app events by type; types not listed are ignored.
     */
    override fun onBleDataChanged(eventBean: ModeBean) {
        super.onBleDataChanged(eventBean)
        when (eventBean) {
            is TimerSleepBean -> {
                // The timer-sleep dialog follows the pushed on/off state.
                if (eventBean.isOnOff) {
                    showTimerSleepDialog()
                } else {
                    timerDialog?.dismiss()
                }
            }
            is HourglassBean -> {
                // Status 1 opens the dialog, while 85 only updates a dialog already created, so
                // with no dialog nothing shows. Other statuses are ignored.
                if (eventBean.status == 1) {
                    showHourglassDialog(eventBean.status)
                } else if (eventBean.status == 85) {
                    hourglassDialog?.setStatus(eventBean.status)
                }
            }
            is MaskSceneBean -> {
                controlHandler.onMaskScene(eventBean, false)
            }
            is SwitchGroupBean -> {
                // Stores the switch state before forwarding, so later reads of switchOn see the
                // pushed value.
                switchOn = eventBean.isOnOff
                controlHandler.forwardSwitchGroup(eventBean)
            }
            is BrightBean -> {
                // Moves the brightness bar without sending anything back, since only
                // onStopTrackingTouch writes brightness. E4F01 skus also pass the value to their
                // handler.
                mode_light_seekbar.progress = eventBean.light
                if (sku?.scan?.contains("E4F01") == true) {
                    (controlHandler as? E4F01)?.setLight(eventBean.light)
                }
            }
            is BaseSceneBean -> {
                updateColorData(eventBean)
            }
            is MqttConnectState -> updateConnectStatus(eventBean)
            is EventWifiChangeName -> updateDeviceName(eventBean)
            is BleDisconnectNeedReConnectEvent -> checkBLEAndConnect()
            is EventOutWifiConfig -> {
                execOutWifiConfig()
            }
            is WifiDisconnectEvent -> bleStateCallback(eventBean.isCurrentBle(device?.bleAdvName))
            is ResetColorChangeBean -> {
                execWritechangeMode()
            }
            is PowerBean -> {
                loadPower(eventBean)
            }
            is UpdateSceneBean -> {
                updateSceneData(eventBean)
            }
            is ChangeMode -> {
                transferToSignalColorModel(eventBean)
            }
            is FocusStatusBean -> {
                if (sku?.scan?.contains("E4F01") == true) {
                    (controlHandler as? E4F01)?.updateFocusStatus(eventBean)
                }
            }
            is ControlTopNotifyBean -> {
                controlHandler.onControlTopNotify(eventBean)
            }
            is ControlTopUpdateBean -> {
                controlHandler.onControlTopUpdate(eventBean)
            }
        }
    }

    /**
     * Drops the link and hides the scene when Bluetooth goes off; onBluetoothOn reconnects.
     */
    override fun onBluetoothTurningOff() {
        disconnectDevice()
        (vpContainer.adapter as? FragmentScenePagerAdapter)?.getSceneFragment(vpContainer.currentItem)?.onSceneHide()
    }

    /**
     * isHide collapses the scene area: the titles and pager are gone, the header grows to the
     * control layout's height, and paint is disabled. Otherwise brightness is re-read and the
     * header returns to its pt_120 minimum.
     */
    fun showControlFragment(isHide: Boolean) {
        onDisableBg()
        if (isHide) {
            miContentTitle.visibility = View.GONE
            ctlTitle.minimumHeight = mode_control_layout.height
            vpContainer.visibility = View.GONE
            ivPaint.isEnabled = false
        } else {
            execCmd {
                loadLight()
            }
            ctlTitle.minimumHeight = resources.getDimension(R.dimen.pt_120).toInt()
            miContentTitle.visibility = View.VISIBLE
            vpContainer.visibility = View.VISIBLE
            ivPaint.isEnabled = true
        }
    }

    fun updateBrightVisibility(isConnect: Boolean) {
        // The brightness bar and its value show only when the handler allows brightness and
        // isConnect is true. Otherwise both are invisible but keep their space.
        val isShow = controlHandler.isShowBright()
        if (isShow) {
            mode_light_seekbar.visibility = if (isConnect) View.VISIBLE else View.INVISIBLE
            tvSensitibityValue.visibility = if (isConnect) View.VISIBLE else View.INVISIBLE
        } else {
            tvSensitibityValue.visibility = View.INVISIBLE
            mode_light_seekbar.visibility = View.INVISIBLE
        }
    }

    /**
     * Reconnects and lets the current scene prepare when Bluetooth comes back.
     */
    override fun onBluetoothOn() {
        checkBLEAndConnect()
        (vpContainer.adapter as? FragmentScenePagerAdapter)?.getSceneFragment(vpContainer.currentItem)?.onPrepare()
    }

    private suspend fun loadOpenStatusData(groupBean: SwitchGroupBean) {
        // Handlers with a top view take the switch group themselves and skip the light, scene and
        // power reads and onDisableBg.
        if (controlHandler.hasTopView()) {
            withContext(Dispatchers.Main) {
                controlHandler.onSwitchGroup(groupBean)
            }
            return
        }
        // Light and scene are read only when the light is on, and power only for battery devices
        // that are on. onDisableBg then applies the result.
        if (switchOn) {
            loadLight()
            loadModeData()
        }
        if (controlHandler.isNeedReadPower() && switchOn) {
            readPower()
        }
        withContext(Dispatchers.Main) {
            onDisableBg()
        }
    }

    private suspend fun loadModeData() {
        // Reads scene 0 and applies it on the main thread through updateColorData.
        val bean = BleProtocolService.getInstance().readBaseScene(device?.mDevice, 0)
        withContext(Dispatchers.Main) {
            updateColorData(bean)
        }
    }

    private fun transferToSignalColorModel(event: ChangeMode) {
        // Turns a pushed mode into a title click. For example, titles with scene ids [0, 4, 7] and
        // mode 7 give index 2, which runs preClick when page 2 is not current. An unknown mode
        // gives -1, and getOrNull returns null, so nothing happens.
        val signalIndex = sceneItems.indexOfFirst { it.getSceneId() == event.mode }
        if (signalIndex != vpContainer.currentItem) {
            sceneItems.getOrNull(signalIndex)?.let { item ->
                sceneAdapter.preClick(item)
            }
        }
    }

    private fun updateConnectStatus(bean: MqttConnectState) {
        // MQTT state 1 is handled as a lost link, 2 reconnects only when not already connected,
        // and 3 is only logged; any other value does nothing.
        when (bean.state) {
            1 -> bleStateCallback(true)
            2 -> if (!BleProtocolService.getInstance().isDeviceConnected(device?.mDevice)) {
                checkBLEAndConnect()
            }
            3 -> Logger.d(TAG, "mqtt first connect sucess")
        }
    }

    private fun updateDeviceName(changeName: EventWifiChangeName) {
        // Copies the WiFi name only when the event is for this device's guid.
        if (device?.guid == changeName.device?.guid) {
            device?.wifiName = changeName.device?.wifiName
        }
    }

    private fun loadPower(bean: PowerBean) {
        // A power-disconnect status re-reads power after 500 ms without the loading dialog, for
        // battery devices whose light is on. Other statuses update the power icon directly under
        // the same condition.
        if (bean.status == PowerBean.POWER_DISCONNECT) {
            execCmd(false) {
                if (!controlHandler.isNeedReadPower() || !switchOn) {
                    return@execCmd
                }
                delay(500L)
                readPower()
            }
        } else if (controlHandler.isNeedReadPower() && switchOn) {
            DeviceIconHelper.showPowerStatus(modeElectricityPowerImage, bean.status)
        }
    }

    fun getAllData(groupBean: SwitchGroupBean) {
        // Refreshes the connect icon first, then loads state for the given switch group, with the
        // loading dialog shown.
        execCmd {
            withContext(Dispatchers.Main) {
                updateConnectIcon()
            }
            loadOpenStatusData(groupBean)
        }
    }

    private suspend fun loadLight() {
        val light = BleProtocolService.getInstance().readLight(device?.mDevice)
        withContext(Dispatchers.Main) {
            mode_light_seekbar.progress = light
        }
    }

    fun updateModeIcon(connect: Boolean, bean: DeviceSkuEntity.ProductBean.SkuListBean?) {
        // Delegates to DeviceImageLoader; connect selects the on or off image for the sku.
        DeviceImageLoader.setDeviceImage(this, ivModeIcon, connect, bean)
    }

    /**
     * Every command runs on the IO dispatcher inside the activity's MainScope, so all of them stop
     * when onRelease cancels the scope. The showLoading and checkConnect flags are read by
     * ExecCommandCoroutine.
     */
    fun execCmd(showLoading: Boolean = true, checkConnect: Boolean = true, exexCmd: suspend () -> Unit): Job {
        LogUtils.e("exexCmd ")
        return scope.launch(Dispatchers.IO) {
            try {
                // Exceptions that ExecCommandCoroutine does not catch end up in the catch below
                // and are only logged.
                ExecCommandCoroutine(showLoading, exexCmd, this@ModeControlActivity, checkConnect).run()
            } catch (e: Exception) {
                Logger.e(e)
            }
        }
    }

    suspend fun changeScenceMode(mode: Int) {
        // Writes the new scene, then reads scene 0 back and applies it, so the pager follows what
        // the device reports rather than the request.
        BleProtocolService.getInstance().writeSceneOff(device?.mDevice, mode)
        val bean = BleProtocolService.getInstance().readBaseScene(device?.mDevice, 0)
        withContext(Dispatchers.Main) {
            updateColorData(bean)
        }
    }

    private fun reportDeviceVersion(device: BDevice?, bean: VersionBean?) {
        // Reports when logged in with a guid and a version that needs uploading, or whenever the
        // mac needs uploading; for example, a logged-out user whose device needs its mac still
        // reports. The device's version and uuid fields are updated before the request, and
        // failures are only logged.
        if (device == null) {
            return
        }
        if (!(UserManager.instance.isLoggedIn() && !device.guid.isNullOrEmpty() && device.isNeedUpVersion(bean)) &&
                !device.isNeedUpMac()) {
            return
        }
        device.swVersion = bean?.swVersionNoPrefix
        device.hwVersion = bean?.hwVersionNoPrefix
        device.localUUID = bean?.snCode
        ApiService.instance.reportDevice(RequestReportDevice.tranTo(this, device)).bindToActivity(this, null, null)
            .subscribe({ }, { throwable ->
                Logger.e(throwable)
            })
    }

    private suspend fun getLightAndMode(groupBean: SwitchGroupBean) {
        // The switch is unclickable while state loads, and onDisableBg makes it clickable again.
        // Night-light visibility here follows hourglassmodel, replacing the E5A01 rule from
        // loadData.
        withContext(Dispatchers.Main) {
            ivSwitch.isClickable = false
            updateModeIcon(switchOn, sku)
            ivNightlight.visibility = if (sku?.hourglassmodel != true) View.GONE else View.VISIBLE
        }
        loadOpenStatusData(groupBean)
    }

    private fun updateSceneData(sceneModeBean: UpdateSceneBean) {
        // The handler always gets the update; the fragment gets it only when the scene is the
        // current page, so an unknown scene id (-1) reaches only the handler.
        val position = sceneItems.indexOfFirst { it.getSceneId() == sceneModeBean.sceneId }
        controlHandler.onUpdateScene(sceneModeBean)
        if (position == vpContainer.currentItem) {
            (vpContainer.adapter as? FragmentScenePagerAdapter)?.getSceneFragment(position)?.onSceneUpdate(sceneModeBean)
        }
    }

    fun updateColorData(s: BaseSceneBean?) {
        // Mask scenes go to the handler and hide the current scene without changing the page.
        if (s is MaskSceneBean) {
            controlHandler.onMaskScene(s, true)
            (vpContainer.adapter as? FragmentScenePagerAdapter)?.getSceneFragment(vpContainer.currentItem)?.onSceneHide()
            return
        }
        // Other scenes pick their page by id. For example, with ids [0, 3, 5], sceneId 5 and
        // current page 0, page 0 is hidden, page 2 gets onEnter and the pager jumps there without
        // animation. An unknown id or a null bean leaves the pager as it is.
        val position = sceneItems.indexOfFirst {
            it.getSceneId() == s?.sceneId
        }
        if (position > -1) {
            if (position != vpContainer.currentItem) {
                (vpContainer.adapter as? FragmentScenePagerAdapter)?.getSceneFragment(vpContainer.currentItem)?.onSceneHide()
            }
            (vpContainer.adapter as? FragmentScenePagerAdapter)?.getSceneFragment(position)?.onEnter(s)
            vpContainer.setCurrentItem(position, false)
        }
    }

    fun updateOtherControl(show: Boolean, visible: Boolean) {
        // visible shows or hides the child, paint, alarm and setting buttons together. show is
        // passed to the handler's layout with false as the last argument, unlike the kids-mode
        // dialog, which passes true.
        if (!visible) {
            ivChild.visibility = View.GONE
            ivPaint.visibility = View.GONE
            ivAlarm.visibility = View.GONE
            ivSetting.visibility = View.GONE
        } else {
            ivChild.visibility = View.VISIBLE
            ivPaint.visibility = View.VISIBLE
            ivAlarm.visibility = View.VISIBLE
            ivSetting.visibility = View.VISIBLE
        }
        controlHandler.layoutControlViews(otherControlLayout, mode_control_layout, show, false)
    }


    /**
     * Runs one execCmd block: an optional loading dialog on the main thread, then the block, with
     * loading hidden on success. NotConnected drops to the disconnected state, a list timeout also
     * closes the device, IgnoredResponse is only logged, and a single response timeout goes to
     * CheckConnectTimeoutAction with the checkConnect flag. Other exceptions propagate to
     * execCmd's catch.
     */
    private class ExecCommandCoroutine(
        private val showLoading: Boolean,
        private val block: suspend () -> Unit,
        private val activity: ModeControlActivity,
        private val flag: Boolean
    ) {
        suspend fun run() {
            if (showLoading) {
                withContext(Dispatchers.Main) { ShowLoadingTipAction(activity).run() }
            }
            try {
                block()
                withContext(Dispatchers.Main) { RefreshViewAction(activity).run() }
            } catch (e: NotConnectedException) {
                Logger.e(e)
                withContext(Dispatchers.Main) { ResetConnectStateAction(activity).run() }
            } catch (e: ResponseListTimeoutException) {
                Logger.e(e)
                withContext(Dispatchers.Main) { SyncDeviceStateAction(activity).run() }
            } catch (e: IgnoredResponseException) {
                Logger.e(e)
            } catch (e: ResponseTimeoutException) {
                Logger.e(e)
                withContext(Dispatchers.Main) { CheckConnectTimeoutAction(activity, flag).run() }
            }
        }
    }

    /**
     * Main-thread helper: makes the switch unclickable, starts the firmware check, sets the mode
     * icon and applies the hourglass-based night-light visibility.
     */
    private class UpdateSwitchViewsCoroutine(private val activity: ModeControlActivity) {
        fun run() {
            activity.findViewById<ImageView>(R.id.ivSwitch).isClickable = false
            activity.getSkuVersion()
            activity.updateModeIcon(activity.switchOn, activity.sku)
            activity.findViewById<ImageView>(R.id.ivNightlight).visibility =
                if (activity.sku?.hourglassmodel == true) View.VISIBLE else View.GONE
        }
    }

    /**
     * Main-thread wrapper that applies switchOn to the screen through onDisableBg.
     */
    private class LoadOpenStatusCoroutine(private val activity: ModeControlActivity) {
        fun run() {
            activity.onDisableBg()
        }
    }

    /**
     * Runs the firmware check; readStatus calls it on the main thread after versionBean is read.
     */
    private class ReadStatusCoroutine(private val activity: ModeControlActivity) {
        fun run() {
            activity.getSkuVersion()
        }
    }

    /**
     * Main-thread wrapper that moves the pager to the given scene through updateColorData.
     */
    private class ReadModeEventCoroutine(private val activity: ModeControlActivity, private val bean: BaseSceneBean) {
        fun run() {
            activity.updateColorData(bean)
        }
    }

    /**
     * Main-thread helper: sets the brightness bar to progress and dismisses the timer dialog.
     */
    private class ApplyLightProgressCoroutine(private val activity: ModeControlActivity, private val progress: Int) {
        fun run() {
            activity.findViewById<ValueComapttSeekBar>(R.id.mode_light_seekbar).progress = progress
            activity.timerDialog?.dismiss()
        }
    }

    /**
     * Title click handler, shared by the navigator and by transferToSignalColorModel.
     */
    private val ipreClickListener: IPreClickListener by lazy {
        object : IPreClickListener {
            override fun preClick(title: SceneTitle) {
                // Switches the device scene with the loading dialog and lets the read-back move
                // the pager.
                fun changeMode() {
                    execCmd {
                        changeScenceMode(title.getSceneId())
                    }
                }

                (findViewById<NoSwipeViewPager>(R.id.vpContainer).adapter as? FragmentScenePagerAdapter)
                    ?.getSceneFragment(findViewById<NoSwipeViewPager>(R.id.vpContainer).currentItem)?.onSceneDestroy()
                Logger.log("ModeControlActivity", "准备切换 ${title.getTitle()}模式")
                // Scene 0 on mic-capable skus asks for RECORD_AUDIO. The mode changes whether or
                // not the permission is granted; a denial only shows one of two toasts, depending
                // on whether the rationale can still be shown.
                if (title.getSceneId() == 0) {
                    // devices that use the phone's microphone need the audio permission first
                    if (sku?.phoneMicSupport == true) {
                        getRxPermissions().requestEach(Manifest.permission.RECORD_AUDIO)
                            .subscribe(
                                { t ->
                                    if (!t.granted) {
                                        if (t.shouldShowRequestPermissionRationale) {
                                            ToastUtil.show(this@ModeControlActivity, getString(R.string.tip_permission_granted_to_cannot_be_used))
                                        } else {
                                            ToastUtil.show(this@ModeControlActivity, getString(R.string.tip_go_to_open_permission))
                                        }
                                    }
                                    changeMode()
                                },
                                { throwable -> Logger.e(throwable) }
                            )
                    } else {
                        changeMode()
                    }
                } else {
                    changeMode()
                }
            }
        }
    }

    private val mBleScanListener: BleScanListener = object : BleScanListener {
        override fun onScanStarted(success: Boolean) {
            // A started scan logs and shows the connecting animation; a failed start shows nothing
            // here.
            if (success) {
                BleLog.log("APP100 [scantype:2,sku:${device?.sku},locationEnabled:${LocationUtils.isLocationEnabled(this@ModeControlActivity)}]")
                showConnecting()
            }
        }

        override fun onScanning(ble: BleDevice) {
            BleLog.log("APP100 [scantype:2,sku:${device?.sku}},blename:${ble.name},signal:${ble.rssi}]")
            //记录mac地址
            device?.scanMac = ble.mac
            // Each device seen has its mac recorded as scanMac, and the service's current
            // connection is released.
            BleProtocolService.getInstance().releaseConnection()
        }

        override fun onScanFinished(scanResultList: List<BleDevice>?) {
            if (!isFinishing) {
                BleLog.log(
                    "APP100 [scantype:2,sku:${device?.sku},endtime:${
                        DateUtils.format(
                            System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"
                        )
                    }]"
                )
                // Every branch ends in onDisconnected. Only devices with no mac whose type is not
                // in DeviceTypeLabels also log a Ble_Scan_Error event.
                if (device?.mac != null && device?.mac != "") {
                    onDisconnected()
                } else if (DeviceTypeLabels.contains(device?.type)) {
                    onDisconnected()
                } else {
                    val report = LinkedHashMap<String, String>()
                    report["sku"] = "sku"
                    Analytics.onEventMap("Ble_Scan_Error", report)
                    onDisconnected()
                }
            }
        }
    }

    /**
     * Used for list timeouts: hides loading, drops to the disconnected state and closes the
     * device.
     */
    class SyncDeviceStateAction(val activity: ModeControlActivity) {
        fun run() {
            activity.hideLoading()
            activity.onDisconnected()
            BleProtocolService.getInstance().close(activity.device?.mDevice)
        }
    }

    /**
     * Main-thread helper: sets the brightness bar and dismisses the hourglass dialog.
     */
    class UpdateLightSeekBarAction(val activity: ModeControlActivity, val progress: Int) {
        fun run() {
            activity.findViewById<ValueComapttSeekBar>(R.id.mode_light_seekbar).setProgress(progress)
            activity.hourglassDialog?.dismiss()
        }

    }

    /**
     * Main-thread helper: dismisses the loading dialog and opens the timer dialog when the bean is
     * on.
     */
    class ReadTimerSleepStatusAction(val bean: TimerSleepBean, val activity: ModeControlActivity) {
        fun run() {
            Log.e("ModeControlActivity", "resp: " + bean)

            activity.getLoadingDialog()?.dismiss()

            if (bean.isOnOff) {
                activity.showTimerSleepDialog()
            }
        }
    }

    /**
     * Success path of execCmd; it only dismisses the loading dialog.
     */
    class RefreshViewAction(val activity: ModeControlActivity) {
        fun run() {
            activity.hideLoading()
        }
    }

    /**
     * Shows the shared loading dialog with the tip_loading text.
     */
    class ShowLoadingTipAction(val activity: ModeControlActivity) {
        fun run() {
            activity.showLoading(activity.getString(R.string.tip_loading))
        }
    }

    /**
     * Sends the bar's progress with the same brightness command that onStopTrackingTouch uses.
     */
    class SendSeekBarValueAction(val activity: ModeControlActivity, val bar: SeekBar) {
        fun run() {
            BleProtocolService.getInstance()
                    .writeMp3Ignore(activity.device?.mDevice, 3, bar.progress)
        }
    }

    /**
     * When the reconnect panel is hidden, the timeout only shows a toast, and only when showToast
     * is set. With the panel shown, it makes a disabled switch clickable again.
     */
    class CheckConnectTimeoutAction(val activity: ModeControlActivity, val showToast: Boolean) {
        fun run() {
            activity.hideLoading()
            val view: View = activity.findViewById<View>(R.id.mode_connect_layout)
            if (view.visibility != View.VISIBLE) {
                if (showToast) {
                    ToastUtil.show(activity, activity.getString(R.string.tip_timout))
                }
            } else if (!activity.findViewById<ImageView>(R.id.ivSwitch).isClickable) {
                activity.findViewById<ImageView>(R.id.ivSwitch).isClickable = true
            }
        }
    }

    /**
     * Used for NotConnectedException: hides loading and drops to the disconnected state without
     * closing the device.
     */
    class ResetConnectStateAction(val activity: ModeControlActivity) {
        fun run() {
            activity.hideLoading()
            activity.onDisconnected()
        }
    }

    /**
     * Connect step after the topic request. It keeps the connect details to pass on, and on
     * success asks for MTU 512, but only while the activity is alive and still has a device.
     */
    class BleConnectCallback(val activity: ModeControlActivity, val bleDevice: BleDevice?, val gatt: BluetoothGatt?, val code: Int, val protype: Int) : ConnectCallback {
        override fun onFailure(e: BleException?) {
            if (!activity.isFinishing) {
                activity.onDisconnected()
            }
        }

        override fun onSuccess() {
            if (!activity.isFinishing) {
                if (activity.device != null) {
                    BleProtocolService.getInstance().requestWithCallback(activity.device?.mDevice, 512, ConnectMtuCallback(bleDevice, gatt, code, protype, activity))
                }
            }
        }

        class ConnectMtuCallback(private val bleDevice: BleDevice?, private val gatt: BluetoothGatt?, val code: Int, val protype: Int, val activity: ModeControlActivity) : ResponseCallback {
            override fun onMtuChanged(mtu: Int) {
                // Last step of the chain: it logs, sets the MTU in BleConnection, starts the ping
                // and shows the current scene fragment, then reads state with protype as count.
                BleLog.log("APP106 [scantype:2,blename:${bleDevice?.name},serviceId:${gatt?.getService(UUID.fromString(BleConnection.serviceUuid))?.uuid},mtu:${mtu},code:${code},protype:${if (protype > 0) "WiFi" else "Ble"}]")
                BleConnection.getInstance().setMtu2(mtu)
                BleProtocolService.getInstance().startPing(activity.device?.mDevice)
                // This let/run chain shows the current page's fragment only when the adapter is a
                // FragmentScenePagerAdapter.
                activity.findViewById<NoSwipeViewPager>(R.id.vpContainer).adapter.let { pagerAdapter ->
                    if (pagerAdapter is FragmentScenePagerAdapter) {
                        pagerAdapter
                    } else {
                        null
                    }
                }?.run {
                    activity.findViewById<NoSwipeViewPager>(R.id.vpContainer).currentItem.let {
                        getSceneFragment(it)?.run {
                            onSceneShow()
                        }
                    }
                }
                activity.readStatus(protype)
            }

            override fun onFailure(e: BleException?) {
                if (!activity.isFinishing) {
                    activity.onDisconnected()
                }
            }

        }

    }
}

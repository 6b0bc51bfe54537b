/*
 * Shows the account's saved devices in a grid or list, and keeps their Bluetooth and Wi-Fi state
 * current while the screen is visible. Each time the fragment becomes visible it reloads devices.
 * A logged-in user gets the local database rows zipped with the server's device list, and a
 * logged-out user gets local rows only. In both cases a SKU catalogue, cached or freshly fetched,
 * is merged into the same stream. Every device list goes through updateDevices, which refills the
 * shared devices list, starts a BLE scan and, for logged-in users, waits for the command queue to
 * connect before subscribing to online and offline topics. Scan results, bus events and topic
 * messages all change that same list and then notify mAdapter.
 */
package com.ai.ecolor.modules.home.subfragment

import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseApplication
import com.ai.ecolor.db.BDeviceManager
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.AddDeviceActivity
import com.ai.ecolor.modules.home.adapter.DevicesAdapter
import com.ai.ecolor.modules.home.message.ChangeAliasMessageEvent
import com.ai.ecolor.modules.home.message.EventWifiChangeName
import com.ai.ecolor.modules.home.mode.BleReceiverNew
import com.ai.ecolor.modules.home.mode.ModeControlActivity
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.net.bean.DevicelistEntity
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestDevice
import com.ai.ecolor.net.bean.request.RequestReportDevice
import com.ai.ecolor.net.bean.request.RequestSku
import com.ai.ecolor.protocol.bean.EventBDevice
import com.ai.ecolor.protocol.bean.ModeBean
import com.ai.ecolor.protocol.bean.WifiDisconnectEvent
import com.ai.feed.mqtt.bean.MqttConnectState
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.clj.fastble.scan.BleScanRuleConfig
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.Analytics
import unnamed.ApiException
import unnamed.BleProtocolService
import unnamed.BleScanListener
import unnamed.TopicHelper
import unnamed.CommandQueue
import unnamed.DateUtils
import unnamed.DebugFlags
import unnamed.ApiService
import unnamed.DeviceTypeLabels
import unnamed.JsonBuilder
import unnamed.CommonLoadingView
import unnamed.LoadingView
import unnamed.Logger
import unnamed.IBleStateListener
import unnamed.ProtocolCommands
import unnamed.RecyclerViewHelper
import unnamed.ResponseListener
import unnamed.SettingsStore
import unnamed.ToastUtil
import unnamed.UserManager
import unnamed.bindToFragment
import unnamed.checkResponseStatus
import unnamed.showLoadingUntilDone
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

class HomeFragment : BaseHomeAllFragment(), IBleStateListener {

    /**
     * Never reassigned. Every change is made in place on this instance and is followed by an
     * adapter notify call.
     */
    private val devices: MutableList<BDevice> = ArrayList()
    /**
     * Holds scan results keyed by both advertised name and MAC, so a saved device can match on
     * either. It is cleared after each throttled pass in BleScanCallback.
     */
    private val scanDeviceMap = HashMap<String, BleDevice>()
    /**
     * Holds the SKU catalogue, taken from SettingsStore or from the server. openModeControll looks
     * up a device's SKU entry here, and goToAddDevice passes it on.
     */
    private var deviceSkuEntity: DeviceSkuEntity? = null
    /**
     * Lets the first onVisible always show loadingView, which later calls do only conditionally.
     */
    private var firstLoad = true
    /**
     * Holds the time the user last declined to enable Bluetooth. updateDevices will not prompt
     * again until 60000 ms after it.
     */
    private var lastBluetoothTipTime: Long = 0
    /**
     * Main-thread handler used for the delayed scan start and for adapter refreshes from topic
     * callbacks. onInvisible drops every pending post.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the time of the last processed scan pass, so onScanning does real work at most once
     * per 1000 ms.
     */
    private var lastScanTime: Long = 0
    /**
     * Set only when bleReceiver is first built, so onDestroy unregisters only a receiver that
     * initData actually created and registered.
     */
    private var registeredReceiver: BleReceiverNew? = null
    private val bleReceiver: BleReceiverNew by lazy {
        BleReceiverNew(this).also { registeredReceiver = it }
    }
    private var mAdapter: DevicesAdapter? = null
    /**
     * Matched in onActivityResult to recognise the answer to the enable-Bluetooth prompt.
     */
    private val requestBluetoothCode = 0x01

    //加载状态
    private val loadingView: CommonLoadingView by lazy {
        (CommonLoadingView(requireContext()).attach(view!!.findViewById<ViewGroup>(R.id.rv_devices)) as CommonLoadingView).apply {
            // Retry reloads with this same view as the loading indicator. The lazy getter reads
            // the fragment view with !!, so it must not be touched before the view exists.
            setOnRetryClickListener { refreshDevices(this@apply) }
        }
    }

    //scanCallback
    private val scanCallback: BleScanCallback by lazy { BleScanCallback(this) }

    /**
     * Receives bus events on the main thread. Registration happens in initView and removal in
     * onDestroy. Devices are matched with ==, so matching follows BDevice's equals, not identity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyBleData(bleData: ModeBean) {
        Logger.log("notifyBleData", "ModeBean : ${bleData.javaClass.simpleName}")
        // Dispatches on the concrete event subtype. Any other ModeBean is ignored.
        when (bleData) {
            is ChangeAliasMessageEvent -> {
                val changeDevice = bleData.bDevice
                if (null != changeDevice) {
                    devices.find {
                        changeDevice == it
                    }?.let {
                        it.alias = bleData.alias
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }
            is EventBDevice -> {
                // An eventModel of 1 adds the device only if no equal entry exists, which prevents
                // duplicates. A value of 2 removes it. Any other value changes nothing.
                if (1 == bleData.eventModel) {
                    val isFind = devices.find {
                        bleData.bDevice == it
                    }
                    if (isFind == null) {
                        devices.add(bleData.bDevice)
                        mAdapter?.notifyDataSetChanged()
                    }
                } else if (2 == bleData.eventModel) {
                    val isRemove = devices.remove(bleData.bDevice)
                    if (isRemove) {
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }
            is EventWifiChangeName -> {
                bleData.device?.let { bdevice ->
                    devices.find {
                        bdevice == it
                    }?.let {
                        it.wifiName = bdevice.wifiName
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }
            is MqttConnectState -> {
                // Only state 1 is handled. It clears the Wi-Fi flag on every device, and the
                // adapter is redrawn only if at least one flag actually changed.
                if (bleData.state == 1) {
                    var refreshAdapter = false
                    for (d in devices) {
                        if (d.isOnWifi) {
                            d.isOnWifi = false
                            refreshAdapter = true
                        }
                    }
                    if (refreshAdapter) {
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }
            else -> {
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    //渲染View
    override fun initView() {
        // rotateAnim is lateinit and assigned here, so the refresh-button listener below must not
        // fire before initView. The linear interpolator keeps the spin speed constant.
        rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate)
        rotateAnim.interpolator = LinearInterpolator()
        //recyclerView
        view!!.findViewById<RecyclerView>(R.id.rv_devices).layoutManager = gridLayoutManager
        RecyclerViewHelper.setup(view!!.findViewById(R.id.rv_devices))
        // A tapped item goes through openModeControll, which needs deviceSkuEntity to be loaded.
        mAdapter = DevicesAdapter(requireActivity(), devices)
        mAdapter?.listener = object : DevicesAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, device: BDevice) {
                openModeControll(device)
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv_devices).adapter = mAdapter
        //添加设备
        view!!.findViewById<ConstraintLayout>(R.id.item_go_to_add_device).setOnClickListener {
            goToAddDevice()
        }
        //刷新SKU按钮
        view!!.findViewById<ConstraintLayout>(R.id.refreshSkuLayout).setOnClickListener {
            //启动刷新动画
            view!!.findViewById<ImageView>(R.id.refreshSkuList).startAnimation(rotateAnim)
            refreshSku()
        }
        // Fetches the profile each time the view is built. It returns at once when not logged in.
        requestUserInfo()
        // The isRegistered check keeps a second initView on this instance from registering twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    override fun initData() {
        super.initData()
        // Reading bleReceiver here creates it through lazy, and that sets registeredReceiver for
        // onDestroy.
        activity?.registerReceiver(bleReceiver, BleReceiverNew.createFilter())
    }

    /**
     * The first visibility always shows loadingView. Later ones pass it only if it is still
     * visible, otherwise they reload without an indicator.
     */
    override fun onVisible() {
        if (firstLoad) {
            refreshDevices(loadingView)
            firstLoad = false
        } else {
            val action = if (loadingView.visibility == View.VISIBLE) {
                loadingView
            } else {
                null
            }
            refreshDevices(action)
        }
    }

    /**
     * Stops visibility-bound work: pending handler posts (including a delayed scan start), BLE
     * scanning and adapter resources. For a logged-in user it also removes the online-topic
     * subscription made in onBleStateChanged.
     */
    override fun onInvisible() {
        handler.removeCallbacksAndMessages(null)
        stopBleScan()
        mAdapter?.release()
        if (UserManager.instance.isLoggedIn()) {
            CommandQueue.unsubscribe(TopicHelper.onlineTopic(SettingsStore.getEmailMd5(requireContext())))
        }
    }

    fun onDestroyReceiver() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            //蓝牙激活
            requestBluetoothCode -> {
                // Accepting starts a scan. Declining records the time, so updateDevices waits 60
                // seconds before prompting again.
                if (resultCode == Activity.RESULT_OK) {
                    startBleScan()
                } else {
                    //记录取消的时间(防止多次弹出对话框)
                    lastBluetoothTipTime = System.currentTimeMillis()
                    ToastUtil.showShort(
                        requireContext(),
                        getString(R.string.tip_turn_on_bluetooth)
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is unregistered only if it was created, and the field is nulled so a repeat
        // call skips it.
        EventBus.getDefault().unregister(this)
        val receiver = registeredReceiver
        if (receiver != null) {
            activity?.unregisterReceiver(receiver)
            registeredReceiver = null
        }
    }

    //更新全部数据
    override fun lazyLoad() {
        // Shares onVisible's path, including the firstLoad handling.
        onVisible()
    }

    //设备数据刷新
    private fun refreshDevices(
        loading: LoadingView? = null
    ) {
        // Logged-in users get server and local devices. Otherwise only local rows are loaded, and
        // the command queue is disconnected.
        if (UserManager.instance.isLoggedIn()) {
            loadDevicesWithSku(loading)
        } else {
            loadDevices(loading)
            CommandQueue.disconnect()
        }
    }

    //更新Device数据
    private fun updateDevices(value: MutableList<BDevice>) {
        // Replaces the list contents. An empty result leaves the list empty, and updateEmptyView
        // then shows the add-device tile. markAllOffline runs before scanning restarts.
        devices.clear()
        if (value.size > 0) {
            devices.addAll(value)
            mAdapter?.loadColorGradients()
        }
        updateEmptyView()
        mAdapter?.markAllOffline()
        // Without BLE support a dialog is shown whose button ends the process, and neither a scan
        // nor a connection wait starts.
        if (BleManager.getInstance().isSupportBle) {
            if (BleManager.getInstance().isBlueEnable) {
                startBleScan()
            } else {
                // Example: a refusal recorded at 100000 ms blocks prompts until the clock passes
                // 160000 ms.
                if (lastBluetoothTipTime + 60000 < System.currentTimeMillis()) {
                    requestEnableBluetooth()
                }
            }
            if (UserManager.instance.isLoggedIn()) {
                // Each device reload starts one connection wait and, through it, one round of
                // topic subscriptions.
                startPeriodicRefresh()
            }
        } else {
            val builder = AlertDialog.Builder(context)
            builder.setPositiveButton(getString(R.string.tip_know)) { _, _ -> System.exit(0) }
            builder.setMessage(getString(R.string.tip_not_support_bluetooth))
            builder.show()
        }
    }

    //列表布局切换
    fun onSwitchLayoutMode(toolbar: Toolbar) {
        // Toggles between viewType 0 (three-column grid) and 1 (linear list), swapping the layout
        // manager and toolbar icon. With no devices it does nothing.
        mAdapter?.let { itAdapter ->
            if (devices.size == 0) {
                return
            }
            if (itAdapter.viewType == 0) {
                itAdapter.viewType = 1
                view!!.findViewById<RecyclerView>(R.id.rv_devices).layoutManager = linearLayoutManager
                toolbar.setNavigationIcon(R.mipmap.icon_shupai)
            } else {
                itAdapter.viewType = 0
                view?.findViewById<RecyclerView>(R.id.rv_devices)!!.layoutManager = gridLayoutManager
                toolbar.setNavigationIcon(R.mipmap.icon_pailie)
            }
            itAdapter.notifyDataSetChanged()
        }
    }

    //标记全部设备离线
    override fun onBluetoothTurningOff() {
        // Every device is flagged offline and scanning stops. Scanning resumes only through
        // onBluetoothOn or a later reload.
        for (device in devices) {
            device.isOnline = false
        }
        mAdapter?.notifyDataSetChanged()
        stopBleScan()
    }

    //更新设备的WiFi状态
    fun updateDeviceWifi(deviceId: String?, wifiOnLine: Boolean) {
        // Picks the first device whose guid is a substring of the topic string. For example, topic
        // "x/abc123/y" matches guid "abc123". A null deviceId matches nothing.
        val device = devices.firstOrNull { deviceId?.contains(it.guid) == true }
        device?.let {
            it.isOnWifi = wifiOnLine
        }
        if (DebugFlags.isDebug() && device != null) {
            Log.i(
                "MqttPubSub",
                "find $deviceId , ${device.guid}, wifi onLine:$wifiOnLine"
            )
        }
        if (!wifiOnLine) {
            // Posted even when no device matched, in which case the event carries a null name.
            EventBus.getDefault().post(WifiDisconnectEvent(device?.bleAdvName))
        }
        // Goes through the main-thread handler, so the adapter is redrawn on the main thread
        // whatever thread delivered the message.
        handler.post {
            mAdapter?.notifyDataSetChanged()
        }
    }

    //收到蓝牙开启
    override fun onBluetoothOn() {
        // Scans only while resumed. Otherwise the next onVisible reload starts the scan through
        // updateDevices.
        Logger.log("HomeFragment", "bleStateOn , isResume :$isResumed")
        if (isResumed) {
            startBleScan()
        }
    }

    fun getChecked(): List<BDevice>? {
        // Null until initView has created the adapter.
        return mAdapter?.devices
    }

    //去添加设备页面
    fun goToAddDevice() {
        // When Bluetooth is supported but off, it prompts and returns without navigating.
        // Otherwise it hands AddDeviceActivity a copy of the list and the catalogue.
        if (BleManager.getInstance().isSupportBle && !BleManager.getInstance().isBlueEnable) {
            requestEnableBluetooth()
            return
        }
        val intent = Intent(
            activity,
            AddDeviceActivity::class.java
        )
        intent.putExtra("bleList", ArrayList(devices))
        intent.putExtra("deviceSkuEntity", deviceSkuEntity)
        requireActivity().startActivity(intent)
    }

    /**
     * Built on first use in initView and reused on every layout toggle.
     */
    private val gridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(context, 3)
    }

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(activity)
    }

    private lateinit var rotateAnim: Animation


    //请求激活蓝牙
    private fun requestEnableBluetooth() {
        // The answer returns to onActivityResult under requestBluetoothCode.
        Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).also {
            startActivityForResult(it, requestBluetoothCode)
        }
    }

    /**
     * 刷新sku
     */
    private fun refreshSku() {
        // If the stored fetch time formats to today's date, the spinner stops and the button is
        // hidden. Otherwise loadSkuData's request runs behind a loading overlay. loadSkuData
        // repeats this check and returns null when it matches, and then nothing is subscribed.
        if (DateUtils.today() == DateUtils.dateFormat()
                .format(Date(SettingsStore.getSkuGetTime(requireActivity())))
        ) {
            view!!.findViewById<ImageView>(R.id.refreshSkuList).clearAnimation()
            view!!.findViewById<ConstraintLayout>(R.id.refreshSkuLayout).visibility = View.GONE
        } else {
            loadSkuData()?.run {
                subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .showLoadingUntilDone(this@HomeFragment, "Loading...")
                    .subscribe(
                        { updateSku(it) }, { onSkuLoadError(it) }
                    )
            }
        }
    }

    //是否网格布局模式
    fun isGridLayout() = (mAdapter!!.viewType == 0)

    //加载设备列表数据
    private fun loadDeviceList(): Observable<Pair<MutableList<BDevice>, MutableList<BDevice>>> {
        // Zip pairs the database rows with the server response. In the result, first is the server
        // devices plus named local devices the server list lacks (compared with equals), and
        // second is just those additions. Example: server [A, B] and local [B, C] with C named
        // give ([A, B, C], [C]).
        return Observable.zip(
            BDeviceManager.INSTANCE.queryAllObservable(mActivity),
            ApiService.instance.queryDevice(
                RequestDevice(
                    "get-device",
                    token = SettingsStore.getToken(mActivity)
                )
            ).checkResponseStatus(resources, requireContext())
        ) { d: MutableList<BDevice>, s: Resp<*> ->
            val requestDevices = ArrayList<BDevice>()
            // A null data field leaves only the local additions in the result.
            val deviceEntity = s.data as DevicelistEntity?
            if (null != deviceEntity) {
                val remoteDevices = deviceEntity.device
                if (null != remoteDevices) {
                    requestDevices.addAll(remoteDevices)
                }
            }
            val needReportDevices = ArrayList<BDevice>()
            d.filter {
                !it.bleAdvName.isNullOrEmpty()
            }.forEach {
                if (!requestDevices.contains(it)) {
                    needReportDevices.add(it)
                }
            }
            requestDevices.addAll(needReportDevices)
            requestDevices to needReportDevices
        }
    }

    //加载SKU数据
    private fun loadSkuData(): Observable<DeviceSkuEntity>? {
        // Loads the cached catalogue once. It returns null when a fetch already happened today,
        // and otherwise returns a request whose map step records the fetch time and chooses a
        // catalogue.
        if (null == deviceSkuEntity) {
            deviceSkuEntity = SettingsStore.loadDeviceSku(requireContext())
        }
        if (DateUtils.today() == DateUtils.dateFormat()
                .format(Date(SettingsStore.getSkuGetTime(requireActivity())))
        ) {
            view!!.findViewById<ImageView>(R.id.refreshSkuList).clearAnimation()
            view!!.findViewById<ConstraintLayout>(R.id.refreshSkuLayout).visibility = View.GONE
            return null
        } else {
            return ApiService.instance.querySku(
                RequestSku(
                    "query-test"
                )
            ).checkResponseStatus(
                resources,
                requireContext()
            ).map { s ->
                val deviceSkuEntity = SettingsStore.loadDeviceSku(requireContext())
                // The time is stored before any comparison, so another call on the same day skips
                // the request even if nothing newer arrived.
                SettingsStore.setSkuGetTime(
                    requireActivity(),
                    System.currentTimeMillis()
                )
                // A remote version greater than the cached one is saved and returned. For example,
                // cached 3 and remote 4 give remote, while remote 3 keeps the cached one. A null
                // version or null data in these branches fails on !!, and that error reaches the
                // subscriber's error handler. With nothing cached, the remote catalogue is saved
                // outright.
                if (null != deviceSkuEntity) {
                    if (null != s.data) {
                        val remoteSkuListVersion =
                            (s.data as DeviceSkuEntity?)?.version
                        if (remoteSkuListVersion!! > deviceSkuEntity.version!!) {
                            SettingsStore.saveSku(
                                requireActivity(),
                                s.data!! as DeviceSkuEntity
                            )
                            s.data as DeviceSkuEntity
                        } else {
                            deviceSkuEntity
                        }
                    } else {
                        deviceSkuEntity
                    }
                } else {
                    SettingsStore.saveSku(requireActivity(), s.data!! as DeviceSkuEntity)
                    s.data as DeviceSkuEntity
                }
            }
        }
    }

    //加载本地及远程设备数据，以及sku信息
    private fun loadDevicesWithSku(
        loading: LoadingView?
    ) {
        // Merge emits the catalogue and the device pair in no fixed order, so the subscriber
        // branches on type. Without a SKU request only the pair arrives.
        val obvSku = loadSkuData()
        val newObvDevices: Observable<Any> = if (obvSku == null) {
            loadDeviceList() as Observable<Any>
        } else {
            Observable.merge(
                obvSku,
                loadDeviceList()
            )
        }
        newObvDevices
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .showLoadingUntilDone(loading, "Loading...")
            .subscribe(
                {
                    if (it is DeviceSkuEntity) {
                        // An empty product list keeps the previous catalogue and leaves the button
                        // as it is.
                        if (it.product.isNotEmpty()) {
                            view!!.findViewById<ImageView>(R.id.refreshSkuList).clearAnimation()
                            view!!.findViewById<ConstraintLayout>(R.id.refreshSkuLayout).visibility =
                                View.GONE
                            deviceSkuEntity = it
                        }
                    } else if (it is Pair<*, *>) {
                        updateDevices(it.first as MutableList<BDevice>)
                        // When there are additions they are reported. On success the whole load
                        // runs again without an indicator and zips once more with the server list.
                        if ((it.second as Collection<*>).isNotEmpty()) {
                            ApiService.instance.reportDevice(
                                RequestReportDevice.tranTo(
                                    requireContext(), it.second as List<BDevice>
                                )
                            )
                                .bindToFragment(
                                    this, null, null
                                )
                                .subscribe(
                                    {
                                        refreshDevices()//重新发现设备
                                    }, {
                                        Logger.error(it)
                                    }
                                )
                        }
                    }
                }, {
                    // Only this path passes resetUser, so only here does a 4106 code log out and
                    // reload as logged-out.
                    handleRemoteError(it, true)
                }
            )
    }

    //更新不同状态的数据
    private fun onSkuLoadError(it: Throwable) {
        // Errors from a manual SKU refresh skip the logout branch.
        val error = it
        handleRemoteError(error)
    }

    //加载刷新本地数据
    private fun loadDevices(
        loading: LoadingView?
    ) {
        // Database rows arrive as a MutableList and the catalogue as a DeviceSkuEntity, in no
        // fixed order.
        val obvSku = loadSkuData()
        val newObvDevices: Observable<Any> = if (obvSku == null) {
            BDeviceManager.INSTANCE.queryAllObservable(
                mActivity
            ) as Observable<Any>
        } else {
            Observable.merge(
                BDeviceManager.INSTANCE.queryAllObservable(
                    mActivity
                ),
                obvSku
            )
        }
        newObvDevices
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .showLoadingUntilDone(loading, "Loading...")
            .subscribe(
                {
                    if (it is MutableList<*>) {
                        updateDevices(it as MutableList<BDevice>)
                    } else if (it is DeviceSkuEntity?) {
                        deviceSkuEntity = it
                    }
                }, {
                    // Recomputes the empty view from the current list, so a failed load still
                    // shows either the list or the add-device tile.
                    updateEmptyView()
                    handleRemoteError(it)
                }
            )
    }

    //更新空视图
    private fun updateEmptyView() {
        // Exactly one of the device list and the add-device tile is visible.
        val empty = devices.isEmpty()
        if (empty) {
            view!!.findViewById<RecyclerView>(R.id.rv_devices).visibility = View.GONE
            view!!.findViewById<ConstraintLayout>(R.id.item_go_to_add_device).visibility =
                View.VISIBLE
        } else {
            view!!.findViewById<RecyclerView>(R.id.rv_devices).visibility = View.VISIBLE
            view!!.findViewById<ConstraintLayout>(R.id.item_go_to_add_device).visibility =
                View.GONE
        }
    }

    /**
     * 发送读取版本指令
     */
    private fun sendReadVersionCommands() {
        // Runs as the first callback of the online-topic subscription. For each device that
        // isSendDevice accepts, it builds a per-device topic from type, sku, account hash and
        // guid, skips devices where that gives null, and queues the sync command bytes.
        val token = SettingsStore.getEmailMd5(BaseApplication.instance)
        devices.filter {
            //设备分类
            DeviceTypeLabels.isSendDevice(it.type)
        }.forEach {
            val key = TopicHelper.buildToDev(it.type, it.sku, token, it.guid)
            key?.let { k ->
                CommandQueue.sendCommand(
                    k,
                    ProtocolCommands.buildSyncCommand().toByteArray()
                )
            }
        }
    }

    //开始搜索设备（扫描蓝牙）
    private fun startBleScan() {
        // Does nothing with no saved devices. The rule fuzzy-matches names against "ECOLOR_", and
        // the timeout 24*60*60*1000 is 86400000 ms, one day.
        if (devices.size <= 0) return
        val scanRuleConfig = BleScanRuleConfig.Builder()
            .setDeviceName(true, "ECOLOR_")
            .setScanTimeOut(24 * 60 * 60 * 1000L).setNeedRecord(true).build()
        BleProtocolService.getInstance().setScanRule(scanRuleConfig)
        // The callback is attached only after the service's timeout delay, and only if no scan is
        // running, so repeated calls do not stack scans. onInvisible cancels this post.
        handler.postDelayed({
            if (!BleProtocolService.getInstance().isScanning) {
                BleProtocolService.getInstance().setListener(ResponseListener(scanCallback))
            }
        }, BleProtocolService.getInstance().timeout)
    }

    //去停止设备蓝牙扫描
    private fun stopBleScan() {
        // Scanning is stopped through releaseConnection.
        BleProtocolService.getInstance().releaseConnection()
    }

    //请求用户信息
    private fun requestUserInfo() {
        // Builds a JSON body with cmd and token. A status of 200 with non-null data saves the
        // user, and any other status is only logged.
        if (!UserManager.instance.isLoggedIn()) {
            return
        }
        val json = JsonBuilder().apply {
            put("cmd", "get-me")
            put("token", SettingsStore.getToken(requireContext()))
        }.build().toString()
        val requestBody = json
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        ApiService.instance.getMe(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.status == 200) {
                        Logger.info("getMeData", "成功")
                        val data = it.data
                        if (data != null) {
                            UserManager.instance.saveUser(data)
                        }
                    } else {
                        Logger.info("getMeData", "失败")
                    }
                }, {

                }
            )
    }

    //更新sku信息
    private fun updateSku(it: DeviceSkuEntity) {
        // Mirrors the catalogue branch in loadDevicesWithSku, for a manual refresh.
        if (it.product.isNotEmpty()) {
            view!!.findViewById<ImageView>(R.id.refreshSkuList).clearAnimation()
            view!!.findViewById<ConstraintLayout>(R.id.refreshSkuLayout).visibility = View.GONE
            deviceSkuEntity = it
        }
    }

    //错误处理
    private fun onQueryError(it: Throwable) {
        // Reached on a connection timeout or error. The queue is disconnected, so no topics are
        // subscribed.
        Logger.error(it)
        CommandQueue.disconnect()
    }

    //等待连接状态，超时则出错
    private fun startPeriodicRefresh() {
        // The first connection state is emitted and the stream completes, so RxJava drops any
        // later callback. No state within 60 seconds turns into a timeout error.
        Observable.create<Int> { emitter ->
            CommandQueue.connect { state ->
                emitter.onNext(state)
                emitter.onComplete()
            }
        }
            .timeout(60, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onBleStateChanged(it) }, { onQueryError(it) }
            )
    }

    //远程错误
    private fun handleRemoteError(error: Throwable, resetUser: Boolean = false) {
        // Code 1002 shows the refresh button, or stops its spin if it is already shown, unless the
        // SKU was fetched today. The message is always shown as a toast.
        Logger.error(error)
        error.let {
            if (error is ApiException) {
                val apiException: ApiException = error
                if (apiException.code == 1002) {
                    if (DateUtils.today() != DateUtils.dateFormat()
                            .format(Date(SettingsStore.getSkuGetTime(requireActivity())))
                    ) {
                        if (view!!.findViewById<ConstraintLayout>(R.id.refreshSkuLayout).visibility == View.VISIBLE) {
                            view!!.findViewById<ImageView>(R.id.refreshSkuList).clearAnimation()
                        } else {
                            view!!.findViewById<ConstraintLayout>(R.id.refreshSkuLayout).visibility =
                                View.VISIBLE
                        }
                    }
                } else if (resetUser && apiException.code == 4106) {
                    UserManager.instance.logout()
                    refreshDevices()
                }
            }
            ToastUtil.showShort(requireContext(), error.message)
        }
    }

    //连接状态回调
    private fun onBleStateChanged(it: Int) {
        // States 2, 3 and 4 are treated alike, and any other state is ignored. The online topic is
        // subscribed only while shown and resumed, and the offline topic always.
        when (it) {
            3,
            4,
            2 -> {
                Analytics.track("APP312")
                if (!isHidden && isResumed) {
                    CommandQueue.subscribe(
                        TopicHelper.onlineTopic(SettingsStore.getEmailMd5(requireContext())),
                        { sendReadVersionCommands() },
                        { topic, _ -> updateDeviceWifi(topic, true) }
                    )
                }
                CommandQueue.subscribe(
                    TopicHelper.offlineTopic(SettingsStore.getEmailMd5(requireContext())),
                    NoOpBooleanCallback,
                    { topic, _ ->
                        Analytics.track("APP313")
                        updateDeviceWifi(topic, false)
                    }
                )
            }
        }
    }

    /**
     * Searches each product's skuList for the device's sku, and the first product with a match
     * decides. With no catalogue or no match nothing happens. A BLE-type device with Bluetooth off
     * prompts instead of opening.
     */
    fun openModeControll(device: BDevice) {
        var skuListBean: DeviceSkuEntity.ProductBean.SkuListBean? = null
        deviceSkuEntity?.product?.forEach {
            skuListBean = it.skuList.find {
                it?.sku == device.sku
            }
            if (skuListBean != null) {
                if (DeviceTypeLabels.isBleDevice(device.type) && BleManager.getInstance().isSupportBle && !BleManager.getInstance().isBlueEnable) {
                    requestEnableBluetooth()
                    return
                }
                val intent = Intent(context, ModeControlActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("BDevice", device)
                // Sets the class loader so the Parcelable BDevice inside the nested bundle can be
                // unparcelled.
                intent.setExtrasClassLoader(BDevice::class.java.classLoader)
                intent.putExtra("BDevice", bundle)
                intent.putExtra("deviceSku", skuListBean)
                startActivity(intent)
                return
            }
        }
    }

    inner class BleScanCallback(private val fragment: HomeFragment) : BleScanListener {
        override fun onScanStarted(success: Boolean) {

        }

        /**
         * Every result is stored under its name and its MAC. Passes are throttled: after a pass at
         * 5000 ms, results at 5300 and 5800 are only stored, and one at 6100 triggers a pass that
         * sees all three.
         */
        override fun onScanning(ble: BleDevice) {
            scanDeviceMap[ble.name] = ble
            scanDeviceMap[ble.mac] = ble

            val time = System.currentTimeMillis()
            if (time - lastScanTime <= 1000) {
                return
            }

            for (i in fragment.devices.indices) {
                val device = fragment.devices[i]
                // Matches by advertised name first, then by the saved MAC.
                var bleDevice = scanDeviceMap[device.bleAdvName]
                if (bleDevice == null) {
                    bleDevice = scanDeviceMap[device.mac]
                }
                // A row is redrawn when the battery value read from the scan record changed or
                // when the device just came online.
                var found = if (bleDevice != null) {
                    // mac为空时使用扫描到的mac
                    if (device.mac.isNullOrEmpty()) {
                        // When no MAC is stored, the scanned one is kept in scanMac.
                        device.scanMac = bleDevice.mac
                    }
                    val oldOnline = device.isOnline
                    device.isOnline = true
                    device.mDevice = bleDevice
                    val bat =
                        BleProtocolService.getInstance().readTrailingValue(device.mDevice.scanRecord)
                    if (device.powerValue != bat) {
                        device.powerValue = bat
                        true
                    } else {
                        oldOnline != device.isOnline
                    }

                } else {
                    false
                }

                // A device missing from this pass goes offline only once isOnLineOverTime is true,
                // so one missed window does not flip it.
                if (bleDevice == null && device.isOnline && device.isOnLineOverTime()) {
                    device.isOnline = false
                    found = true
                }

                if (found) {
                    fragment.mAdapter?.notifyItemChanged(i)
                }
            }

            // Cleared so the next pass reflects only newer results.
            fragment.scanDeviceMap.clear()
            fragment.lastScanTime = time
        }

        override fun onScanFinished(list: MutableList<BleDevice>) {

        }

    }

    /**
     * Success callback for the offline-topic subscription, whose result is not used.
     */
    private object NoOpBooleanCallback : (Boolean) -> Unit {
        override fun invoke(value: Boolean) {
        }
    }

    companion object

}

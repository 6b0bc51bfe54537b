/*
 * Lets the user choose a device SKU from a searchable catalog, makes sure location permission is
 * granted, then runs a BLE scan and turns a tapped scan result into a BDevice for the next setup
 * screen. loadData fills macs and advNames from the bleList extra, then initSearchView shows the
 * catalog from the intent and starts a scan; both lists are passed to every startScan call. A SKU
 * click goes through a fine-location check into bindSkuSearch, which rescans with that SKU's scan
 * and icon values and swaps the scan-result listener. A scan-result tap ends in connectDevice,
 * which routes Wi-Fi+BLE types to WifiBleConnectActivity (login required) and all others to
 * BindDeviceActivity.
 */
package com.ai.ecolor.modules.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.account.LoginActivity
import com.ai.ecolor.modules.home.adapter.DeviceGridDateAdapter
import com.ai.ecolor.modules.home.wifi.WifiBleConnectActivity
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.widget.CustomScannView
import com.ai.ecolor.widget.CustomSearchView
import com.ai.ecolor.widget.MarqueeTextView
import com.clj.fastble.data.BleDevice
import unnamed.BleProtocolService
import io.reactivex.rxjava3.functions.Consumer
import unnamed.DeviceTypeLabels
import unnamed.Logger
import unnamed.SettingsStore
import unnamed.ToastUtil
import unnamed.UserManager

class AddDeviceActivity : BaseActivity() {

    /**
     * Filled only in loadData, one entry per bleList device, at the same index as advNames;
     * startScan receives both lists each time it is called.
     */
    private var macs: MutableList<String> = ArrayList()
    private var advNames: MutableList<String> = ArrayList()
    /**
     * Index 0 is coarse and index 1 is fine location; updatePermissionTip checks them in that
     * order but always requests the whole array in one dialog.
     */
    private val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    /**
     * Marks requests made by checkAndRequestPermission, so onRequestPermissionsResult reacts only
     * to them; the RxPermissions requests in the click handlers do not use this code.
     */
    private val permissionRequestCode = 1001

    override fun getLayoutId(): Int {
        return R.layout.activity_add_device
    }

    override fun initView() {
        initSearchToolbar()
        // The first back press closes an open search result list; only when no list is visible
        // does it finish the activity. Exceptions are logged instead of thrown.
        setBackListener(object : BackListener  {
            override fun onBack() {
                try {
                    if(findViewById<CustomSearchView>(R.id.search_view_layout).isListVisible()){
                        findViewById<CustomSearchView>(R.id.search_view_layout).resetSearch()
                    }else{
                        finish()
                    }
                } catch (e: Exception) {
                    Logger.e("tag","AddDeviceActivity backListener "+e.message)
                    e.printStackTrace()
                }
            }
        })

        // Two listeners are registered: one for the grid and one for the search result list. Both
        // check fine location before bindSkuSearch; the list variant also resets the search so the
        // result list closes first.
        findViewById<CustomSearchView>(R.id.search_view_layout).setGridListener(object : DeviceGridDateAdapter.OnItemClickListener{
            /**
             * 设备列表点击监听
             *
             * @param position 下标
             * @param data 所点击设备bean
             */
            override fun onItemClick(position: Int, data: DeviceSkuEntity.ProductBean.SkuListBean) {
                // Below Android M permissions are granted at install time, so the SKU is bound
                // straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val permissionDenied = ArrayList<String>()
                    val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                    for (permission in permissions) {
                        if (!getRxPermissions().isGranted(permission)) {
                            permissionDenied.add(permission)
                        }
                    }
                    if (permissionDenied.isNotEmpty()) {
                        // requestEach emits one result per permission. Granted binds the SKU. Both
                        // denied branches show the same marquee tip and differ only in the toast:
                        // one for a plain denial, the other for when the system will no longer
                        // show a rationale.
                        getRxPermissions().requestEach(*permissions)
                            .subscribe(Consumer { permission ->
                                if (permission.granted) {
                                    bindSkuSearch(data)
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // 拒绝权限，提示未授权无法使用
                                    findViewById<MarqueeTextView>(R.id.tv_pmd).visibility =
                                        View.VISIBLE
                                    findViewById<MarqueeTextView>(R.id.tv_pmd).text =
                                        getString(R.string.tip_location_open)
                                    ToastUtil.showToast(
                                        this@AddDeviceActivity,
                                        getString(R.string.tip_permission_granted_to_cannot_be_used)
                                    )
                                } else {
                                    // 拒绝权限
                                    findViewById<MarqueeTextView>(R.id.tv_pmd).visibility =
                                        View.VISIBLE
                                    findViewById<MarqueeTextView>(R.id.tv_pmd).text =
                                        getString(R.string.tip_location_open)
                                    ToastUtil.showToast(
                                        this@AddDeviceActivity,
                                        getString(R.string.tip_go_to_open_permission)
                                    )
                                }
                            })
                    } else {
                        bindSkuSearch(data)
                    }
                } else {
                    bindSkuSearch(data)
                }
            }
        }, object : CustomSearchView.ItemClickListener {
            // Same permission flow as the grid listener, but resetSearch runs before each
            // bindSkuSearch so the filtered list is hidden when scanning starts.
            override fun onItemClick(position: Int, dataBean: DeviceSkuEntity.ProductBean.SkuListBean) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val permissionDenied = ArrayList<String>()
                    val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                    for (permission in permissions) {
                        if (!getRxPermissions().isGranted(permission)) {
                            permissionDenied.add(permission)
                        }
                    }
                    if (permissionDenied.isNotEmpty()) {
                        getRxPermissions().requestEach(*permissions)
                            .subscribe(Consumer { permission ->
                                if (permission.granted) {
                                    findViewById<CustomSearchView>(R.id.search_view_layout).resetSearch()
                                    bindSkuSearch(dataBean)
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // 拒绝权限，提示未授权无法使用
                                    findViewById<MarqueeTextView>(R.id.tv_pmd).visibility =
                                        View.VISIBLE
                                    findViewById<MarqueeTextView>(R.id.tv_pmd).text =
                                        getString(R.string.tip_location_open)
                                    ToastUtil.showToast(
                                        this@AddDeviceActivity,
                                        getString(R.string.tip_permission_granted_to_cannot_be_used)
                                    )
                                } else {
                                    // 拒绝权限
                                    findViewById<MarqueeTextView>(R.id.tv_pmd).visibility =
                                        View.VISIBLE
                                    findViewById<MarqueeTextView>(R.id.tv_pmd).text =
                                        getString(R.string.tip_location_open)
                                    ToastUtil.showToast(
                                        this@AddDeviceActivity,
                                        getString(R.string.tip_go_to_open_permission)
                                    )
                                }
                            })
                    } else {
                        findViewById<CustomSearchView>(R.id.search_view_layout).resetSearch()
                        bindSkuSearch(dataBean)
                    }
                } else {
                    findViewById<CustomSearchView>(R.id.search_view_layout).resetSearch()
                    bindSkuSearch(dataBean)
                }
            }
        })

        // Gaining focus re-filters with the trimmed text. Losing focus hides list_data and shows
        // search_data_double_list again, without clearing the text.
        getSearchEdit()!!.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                findViewById<CustomSearchView>(R.id.search_view_layout).filterSkus(
                    getSearchEdit()?.text.toString().trim()
                )
            } else {
                findViewById<CustomSearchView>(R.id.search_view_layout).list_data!!.visibility =
                    View.GONE
                findViewById<CustomSearchView>(R.id.search_view_layout).search_data_double_list!!.visibility =
                    View.VISIBLE
            }
        }

        getSearchEdit()!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Shows the clear icon only for non-empty text, then filters with the untrimmed text;
            // the focus handler trims, this path does not.
            override fun afterTextChanged(s: Editable) {
                if (getSearchEdit()!!.text.toString() != "") {
                    getSearchClearImage()!!.visibility = View.VISIBLE
                } else {
                    getSearchClearImage()!!.visibility = View.GONE
                }
                findViewById<CustomSearchView>(R.id.search_view_layout).filterSkus(
                    getSearchEdit()!!.text.toString()
                )
            }
        })

        getSearchEdit()!!.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == 3) { //搜索键
                findViewById<CustomSearchView>(R.id.search_view_layout).filterSkus(
                    getSearchEdit()!!.text.toString()
                )
                //隐藏软键盘
                findViewById<CustomSearchView>(R.id.search_view_layout).hideKeyboard()
            }
            false
        }

        getSearchClearImage()!!.setOnClickListener {
            // setText also fires afterTextChanged, which hides the clear icon.
            getSearchEdit()!!.setText("")
            findViewById<CustomSearchView>(R.id.search_view_layout).filterSkus("")
        }

        //动态请求权限
        updatePermissionTip()
    }

    /**
     * Does nothing unless the intent carries a deviceSkuEntity with at least one product; in that
     * case no catalog is shown and no scan is started here.
     */
    private fun initSearchView() {
        val deviceSKu = intent.getParcelableExtra<DeviceSkuEntity?>("deviceSkuEntity")
        if (deviceSKu != null && deviceSKu.getProduct().size > 0) {
            findViewById<CustomSearchView>(R.id.search_view_layout).showDeviceData(
                deviceSKu, getSearchEdit()!!, getSearchClearImage()!!
            )
            findViewById<CustomSearchView>(R.id.search_view_layout).setAndCustimScannViewClick(object :
                CustomScannView.ItemClickListener {
                /**
                 * 设备列表点击监听
                 *
                 * @param position 下标
                 * @param device 所点击设备
                 */
                override fun onItemClick(position: Int, device: BleDevice) {
                    // Matching uses the catalog stored in SettingsStore, not the one from the
                    // intent. Products and SKUs are walked in order, and the first SKU whose scan
                    // value is contained in the device name wins. For example, name "AB-12"
                    // matches scan "AB". The return leaves onItemClick, so the toast below is
                    // skipped.
                    val devV3Info = SettingsStore.loadDeviceSku(this@AddDeviceActivity)
                    run {
                        if (devV3Info != null) {
                            devV3Info.getProduct()?.forEach { product ->
                                product.getSkuList()?.forEach { it2 ->
                                    //过滤设备列表
                                    if (device.name.contains(it2.getScan()!!)
                                    ) {
                                        //链接设备
                                        connectDevice(it2, device)
                                        return
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when the stored catalog is null or no SKU's scan value occurs
                    // in the device name.
                    ToastUtil.showToast(
                        this@AddDeviceActivity,
                        getString(R.string.tip_ble_device_not_support)
                    )
                }

                override fun onRefreshClick() {
                    updatePermissionTip()
                }
            })
            // Initial scan with empty scan and icon arguments; bindSkuSearch later rescans with a
            // SKU's values.
            findViewById<CustomSearchView>(R.id.search_view_layout).startScan("", macs, advNames, "")
        }

    }

    override fun initListener() {
    }

    override fun loadData() {
        // The bleList extra is required; the !! throws if it is missing. Both lists are appended
        // to, so repeated loadData calls would add duplicates.
        val devices = intent.getParcelableArrayListExtra<BDevice>("bleList")!!
        devices.forEach {
            advNames.add(it.bleAdvName)
            macs.add(it.mac)
        }

        // Must run after the lists are filled, because initSearchView passes them to startScan.
        initSearchView()
    }

    override fun onRelease() {
        // Releases the BLE connection when the activity is torn down, so no connection outlives
        // this screen.
        stopBleScan()
    }

    override fun onBackPressed() {
        // Same behaviour as the toolbar back listener: an open result list is closed first instead
        // of leaving the screen.
        if (findViewById<CustomSearchView>(R.id.search_view_layout).isListVisible()) {
            findViewById<CustomSearchView>(R.id.search_view_layout).resetSearch()
            return
        }
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // An empty grantResults array, such as a cancelled dialog, is ignored. If any entry is
            // denied nothing happens, so the location tip set by checkAndRequestPermission stays
            // visible.
            permissionRequestCode -> if (grantResults.isNotEmpty()) {
                var isAllGranted = true // 是否全部授权
                for (gResult in grantResults) {
                    if (gResult != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false
                        break
                    }
                }
                if (isAllGranted) {
                    //初始化扫描设备信息
                    findViewById<MarqueeTextView>(R.id.tv_pmd).text = ""
                    findViewById<MarqueeTextView>(R.id.tv_pmd).visibility = View.GONE
                    // Once every permission is granted, the tip is cleared and the scan restarts
                    // with empty scan and icon arguments, the same call initSearchView makes.
                    findViewById<CustomSearchView>(R.id.search_view_layout).startScan(
                        "",
                        macs,
                        advNames,
                        ""
                    )
                }
            }
        }
    }

    private fun connectDevice(skuListBean: DeviceSkuEntity.ProductBean.SkuListBean, device: BleDevice) {
        val bDevice = BDevice()
        bDevice.iconUrl = skuListBean.getIcon()
        // replace removes every occurrence, not only a prefix. For example, "ECOLOR_Lamp" becomes
        // "Lamp", and a name without that text is kept unchanged.
        bDevice.alias = device.name.replace("ECOLOR_", "")
        bDevice.mac = device.mac
        bDevice.mDevice = device
        bDevice.sku = skuListBean.getSku()
        // The SKU's device type is mapped to the stored type here; the raw value is used again
        // below to choose the route.
        bDevice.type = DeviceTypeLabels.getType(skuListBean.getDeviceType())
        bDevice.bleAdvName = device.name

        // Wi-Fi+BLE devices need a logged-in user. Without one, LoginActivity opens and the built
        // BDevice is dropped, so the user must tap the device again after logging in.
        when (DeviceTypeLabels.isWifiWithBle(skuListBean.getDeviceType())) {
            true -> {
                // 设备类型Wifi+BLE跳到连接界面
                if (UserManager.instance.isLoggedIn()) {
                    WifiBleConnectActivity.start(this@AddDeviceActivity, bDevice, skuListBean)
                } else {
                    this@AddDeviceActivity.startActivity(
                        Intent(
                            this@AddDeviceActivity, LoginActivity::class.java
                        )
                    )
                }
            }
            // All other device types go to BindDeviceActivity with the BDevice.
            false -> BindDeviceActivity.launch(this@AddDeviceActivity, bDevice)
        }
    }

    /**
     * The SKU must be non-null, because the !! below throws otherwise.
     */
    private fun bindSkuSearch(data: DeviceSkuEntity.ProductBean.SkuListBean?) {
        findViewById<MarqueeTextView>(R.id.tv_pmd).text = ""
        findViewById<MarqueeTextView>(R.id.tv_pmd).visibility = View.GONE
        // Clears the tip and scans with this SKU's scan and icon values.
        findViewById<CustomSearchView>(R.id.search_view_layout).startScan(
            data!!.getScan(), macs, advNames,
            data.getIcon()
        )

        // Replaces whatever scan-result listener initSearchView installed, so a tapped device is
        // connected as this SKU without matching its name.
        findViewById<CustomSearchView>(R.id.search_view_layout).setAndCustimScannViewClick(object :
            CustomScannView.ItemClickListener {
            override fun onItemClick(position: Int, device: BleDevice) {
                if (data != null) {
                    // Releases the BLE connection and hides the loading view before moving to the
                    // connect step.
                    stopBleScan()
                    //进入连接设备
                    connectDevice(data, device)
                }
            }

            override fun onRefreshClick() {
                // Refresh only re-checks location permission. A scan restarts here only through
                // onRequestPermissionsResult once every permission is granted.
                updatePermissionTip()
            }
        })
    }

    /**
     * 更新是否有提示请开启定位权限
     */
    private fun updatePermissionTip() {
        // The first missing permission shows the tip and requests both in one dialog, then
        // returns. Only when coarse and fine are both held is the tip hidden.
        val permission = locationPermissions[0]
        if (!checkAndRequestPermission(
                permission,
                permissionRequestCode,
                locationPermissions
        )) {
            return
        }
        if (!checkAndRequestPermission(
                locationPermissions[1], permissionRequestCode,
                locationPermissions
        )) {
            return
        }
        findViewById<MarqueeTextView>(R.id.tv_pmd).text = ""
        findViewById<MarqueeTextView>(R.id.tv_pmd).visibility = View.GONE
    }

    private fun checkAndRequestPermission(
            permission: String, requestCode: Int, permissions: Array<String>
    ): Boolean {
        // Returns true below Android M, and also when the permission is already granted. Otherwise
        // it shows the location tip, starts the request and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED
            ) {
                findViewById<MarqueeTextView>(R.id.tv_pmd).text =
                    getString(R.string.tip_location_open)
                findViewById<MarqueeTextView>(R.id.tv_pmd).visibility = View.VISIBLE
                // 没有权限，申请权限
                requestPermissions(permissions, requestCode)
                return false
            }
        }
        return true
    }
    private fun stopBleScan() {
        // Called from onRelease and before connecting to a chosen device. Besides releasing the
        // BleProtocolService connection, it hides any loading view.
        BleProtocolService.getInstance().releaseConnection()
        hideLoading()
    }


    companion object {
    }
}

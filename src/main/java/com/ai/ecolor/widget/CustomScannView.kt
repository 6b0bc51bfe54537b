/*
 * Shows a horizontal list of Bluetooth LE devices found by a name-filtered scan, with a refresh
 * button and a "no device" panel. startScan clears the shared mBleDevices list, resets the labels
 * and builds a scan rule. It then registers the lazily created BleScanCallback with
 * BleProtocolService through a ResponseListener. The callback appends matching devices to
 * mBleDevices, which the adapter reads by position, and switches rl_nodevice between visible and
 * gone. Call setScanConfig before startScan, because scanName, macList, bleNameList and mUrl shape
 * both the filter and the icons; row taps and refresh reach the caller through ItemClickListener.
 */
package com.ai.ecolor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.ScanItemBean
import com.clj.fastble.data.BleDevice
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.clj.fastble.scan.BleScanRuleConfig

import java.util.ArrayList
import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.custom_scann_view.view.*

import unnamed.Analytics
import unnamed.BleProtocolService
import unnamed.BleScanListener
import unnamed.DateUtils
import unnamed.LocationUtils
import unnamed.Logger
import unnamed.RecyclerViewHelper
import unnamed.ResponseListener
import unnamed.ScanTracker
import unnamed.SettingsStore

class CustomScannView : ConstraintLayout {

    private var itemClickListener: ItemClickListener? = null
    /**
     * The adapter's only data source: startScan clears it, onScanning appends to it, and the
     * adapter is notified after each change.
     */
    var mBleDevices: MutableList<ScanItemBean> = ArrayList<ScanItemBean>()
    /**
     * Set in every constructor before initView runs; startScan and the callbacks read this field,
     * while other code calls getContext().
     */
    private lateinit var context: Context
    /**
     * Empty means "all": startScan shows title_all, then stores "ECOLOR_", so later scans show and
     * filter by that prefix.
     */
    var scanName = ""
    /**
     * A device whose MAC appears here, or whose name appears in bleNameList, is skipped by
     * onScanning; null lists exclude nothing.
     */
    var macList: List<String>? = null
    var bleNameList: List<String>? = null
    /**
     * When not empty, every row loads this URL as its icon, and the fallback drawable comes from
     * scanName instead of the row's own scan.
     */
    var mUrl = ""
    /**
     * onScanFinished reads this to decide whether an empty scan lasted long enough to be uploaded.
     */
    private var scanStartTime: Long = 0

    constructor(context: Context) : super(context) {
        this.context=context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context=context

        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context=context

        initView()
    }

    fun setItemCustomScannClick(listener: ItemClickListener?): Unit {
        itemClickListener = listener
    }

    private fun initView() {
        inflate(getContext(), R.layout.custom_scann_view, this)
        SettingsStore.loadDeviceSku(getContext()!!)
        val layoutManager = LinearLayoutManager(getContext())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_devices.layoutManager = layoutManager
        rv_devices.adapter = ScanDeviceListAdapter()
        RecyclerViewHelper.setup(rv_devices)
        // Notifies the listener first, then restarts the scan with the current configuration.
        iv_refresh.setOnClickListener { view ->
            itemClickListener?.onRefreshClick()
            startScan()
        }
    }

    fun startScan() {
        if (BleProtocolService.getInstance().isScanning) {
            BleProtocolService.getInstance().releaseConnection()
        }
        mBleDevices.clear()
        rl_nodevice.visibility = View.GONE
        tv_nodevice.setText(context.getText(com.ai.ecolor.R.string.tip_location_open))
        // The title is built before the empty name is replaced below, so an empty scanName still
        // reads as title_all on this pass.
        tv_scanning.setText(context.getString(com.ai.ecolor.R.string.scanning_tip) + ":" + if (scanName == "") context.getString(com.ai.ecolor.R.string.title_all) else scanName)
        rv_devices.getAdapter()!!.notifyDataSetChanged()
        if (scanName == "") {
            scanName = "ECOLOR_"
        }

        // Matches names by scanName; the timeout is 30000 + 1000 = 31000 ms.
        val scanRuleConfig = BleScanRuleConfig.Builder()
                .setDeviceName(true, scanName)
                .setScanTimeOut(30000+1000)
                .build()
        BleProtocolService.getInstance().setScanRule(scanRuleConfig)
        // bleScanCallback is lazy, so every scan reuses one callback instance.
        BleProtocolService.getInstance().setListener(ResponseListener(bleScanCallback))
    }

    private val bleScanCallback by lazy { BleScanCallback(this) }

    /**
     * view is always the outer instance; the class also reads outer fields such as scanName and
     * mBleDevices directly.
     */
    inner class BleScanCallback(private val view: CustomScannView) : BleScanListener {

        override fun onScanStarted(locationEnabled: Boolean) {
            if (locationEnabled) {
                // After three retries scanStartTime is no longer updated, but onScanFinished also
                // checks retryCount < 3, so the old value is never used.
                if (ScanTracker.retryCount < 3) {
                    scanStartTime = System.currentTimeMillis()
                }
                ScanTracker.log("APP100 [scantype:1,sku:${scanName},locationEnabled:${LocationUtils.isLocationEnabled(getContext())}]")
                // Shows the panel with the tip_location_open text that startScan set, until a
                // device is listed.
                rl_nodevice.visibility = View.VISIBLE
                rv_devices.visibility = View.VISIBLE

            }
        }

        /**
         * Checks each reported device against every SKU's scan string from the stored settings.
         * For example, the name "ECOLOR_LED1" contains the scan "LED1" and adds one row. A name
         * containing several scan strings adds one row per match.
         */
        override fun onScanning(bleDevice: BleDevice) {
            Logger.info("CustomScannView", bleDevice.getName())
            view.tv_nodevice.setText(context.getText(R.string.tip_location_open))
            // Devices whose MAC or name is already listed are skipped
            if ((macList?.contains(bleDevice.getMac()) ?: false) || (bleNameList?.contains(bleDevice.getName())
                            ?: false)) {

            } else {
                val data = SettingsStore.loadDeviceSku(view.getContext())
                data?.let {
                    it.product?.forEach { it ->
                        it.skuList?.let {
                            it.forEach { it1 ->
                                if (bleDevice.getName()?.contains(it1.scan!!) == true) {
                                    mBleDevices.add(ScanItemBean(it1.scan, it1.icon, bleDevice))
                                    ScanTracker.log("APP100 [scantype:1,sku:${it1.scan}},blename:${bleDevice.getName()},signal:${bleDevice.rssi}]")
                                }
                            }
                        }

                    }
                }
                // Runs even when nothing was added.
                rv_devices.getAdapter()!!.notifyDataSetChanged()

            }
            // Hides the panel as soon as at least one row exists.
            if (mBleDevices.size > 0) view.rl_nodevice.visibility = View.GONE
        }

        override fun onScanFinished(scanResultList: List<BleDevice>?) {
            if (mBleDevices.size > 0) {
                view.rl_nodevice.visibility = View.GONE
            } else {
                // The upload happens only when the scan found nothing, ran at least 15000 ms and
                // fewer than three retries were counted. For example, a scan that times out after
                // 31000 ms qualifies, while one stopped after 10000 ms does not.
                if (ScanTracker.retryCount < 3 && System.currentTimeMillis() - scanStartTime >= (15000)) {
                    ScanTracker.retryCount++
                    ScanTracker.reset()
                    ScanTracker.upload(view.getContext())
                }
                view.rl_nodevice.visibility = View.VISIBLE
                view.tv_nodevice.setText(view.getContext().getText(R.string.search_device_no))
                // The event carries one fixed entry whose key and value are both "sku".
                val properties=LinkedHashMap<String,String>()
                properties.put("sku","sku")
                Analytics.track("Ble_Scan_Error",properties)
            }
            ScanTracker.log("APP100 [scantype:1,sku:${scanName},endtime:${DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")}]")
            view.tv_scanning.setText(view.getContext().getString(com.ai.ecolor.R.string.scanning_tip_finish))
        }
    }

    /**
     * Values are read by the next startScan and by every later bind, so set them before scanning.
     */
    fun setScanConfig(scanName: String, macList: List<String>, bleNameList: List<String>, mUrl: String): Unit {
        this.scanName = scanName
        this.macList = macList
        this.bleNameList = bleNameList
        this.mUrl = mUrl
    }

    interface ItemClickListener {
        /**
         * position is the row index at the time it was bound.
         */
        fun onItemClick(postition: Int, item: BleDevice): Unit
        fun onRefreshClick()

    }

    inner class ScanDeviceListAdapter : RecyclerView.Adapter<ScanDeviceListAdapter.BleDeviceViewHolder>() {

        fun onItemClick(position: Int, item: BleDevice): Unit {
            this@CustomScannView.itemClickListener?.let {
                it.onItemClick(position, item)
            }
        }



        /**
         * Looks up the three child views once per holder, and the getters return those cached
         * views.
         */
        inner class BleDeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val iconView: ImageView = itemView.findViewById(R.id.search_device_icon)
            private val nameView: TextView = itemView.findViewById(R.id.search_device_name)
            private val layoutView: ConstraintLayout = itemView.findViewById(R.id.search_device_layout)


            fun getIconView(): ImageView {
                return iconView
            }

            fun getNameView(): TextView {
                return nameView
            }

            fun getLayoutView(): ConstraintLayout {
                return layoutView
            }

        }

        override fun onBindViewHolder(holder: BleDeviceViewHolder, position: Int) {
            val scanItem = mBleDevices.elementAt(position)
            val device = scanItem.bleDevice
            var scanname = scanItem.scan
            // Shows the device name with the "ECOLOR_" prefix removed.
            holder.getNameView().text = device?.getName()?.replace("ECOLOR_", "")
            // The click handler keeps the position from this bind and ignores rows without a
            // device.
            holder.getLayoutView().setOnClickListener {
                if (device != null) {
                    onItemClick(position, device)
                }
            }

            // With mUrl set, the drawable name comes from scanName. For example, "ECOLOR_LED1"
            // becomes "LED1", and it is lowercased below to "led1".
            if (mUrl != "") {
                scanname = scanName.replace("ECOLOR_", "")
            }
            // One drawable id, looked up by name in this package, serves as placeholder, error and
            // fallback image.
            val optionsFive = RequestOptions()
                    .placeholder(resources.getIdentifier(scanname?.toLowerCase(), "drawable", context.packageName))
                    .error(resources.getIdentifier(scanname?.toLowerCase(), "drawable", context.packageName))
                    .fallback(resources.getIdentifier(scanname?.toLowerCase(), "drawable", context.packageName))
            if (mUrl != "") {
                // Every row loads the same mUrl image, using automatic disk caching.
                Glide.with(getContext()!!)
                        .load(mUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                        .apply(optionsFive)
                        .into(holder.getIconView())
            } else {
                Logger.debug("url", "url=${scanItem.scan}")
                // Loads the row's own icon and allows memory caching.
                Glide.with(getContext()!!)
                        .load(scanItem.icon)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                        .apply(RequestOptions.skipMemoryCacheOf(false))
                        .apply(optionsFive)
                        .into(holder.getIconView())
            }
        }

        override fun getItemCount(): Int {
            return mBleDevices.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BleDeviceViewHolder {
            // Inflates the row without attaching it, as RecyclerView requires.
            val view = LayoutInflater.from(getContext()).inflate(R.layout.item_scan_device_csv, parent, false)
            return BleDeviceViewHolder(view)
        }

    }
}

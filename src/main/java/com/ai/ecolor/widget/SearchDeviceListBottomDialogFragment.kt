/*
 * Shows, in a bottom-sheet dialog, the BLE devices from a scan and lets the user pick one. Each
 * resume clears the list, sets a name filter that defaults to "ECOLOR_", and passes a 31-second
 * scan rule and a ResponseListener wrapping viewModel to the BleProtocolService singleton.
 * viewModel holds a back-reference to this fragment. Dismissing, closing or tapping a row releases
 * the service's connection. The inner adapter renders mBleDevices, and taps are forwarded to the
 * optional OnDeviceClickListener. Row icons come from imageUrl when set, or else from the first
 * stored SKU whose scan string occurs in the device name.
 */
package com.ai.ecolor.widget

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.clj.fastble.data.BleDevice
import com.clj.fastble.scan.BleScanRuleConfig
import java.util.Locale
import unnamed.BleProtocolService
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import unnamed.RecyclerViewHelper
import com.bumptech.glide.request.RequestOptions
import unnamed.ResponseListener
import unnamed.SearchScanListener
import unnamed.SettingsStore

class SearchDeviceListBottomDialogFragment : BaseBottomDialogFragment() {
    private lateinit var footContent: ConstraintLayout
    lateinit var searchProgress: ProgressBar
    lateinit var searchTip: TextView
    lateinit var searchClose: ImageView
    lateinit var searchCancelText: TextView
    lateinit var noDeviceLayout: ConstraintLayout

    lateinit var recyclerView: RecyclerView
    var mBleDevices: MutableList<BleDevice> = ArrayList()
        private set

    var deviceNameFilter: String = ""
        private set

    var deviceNames: MutableList<String> = ArrayList()
        private set

    private lateinit var mListener: OnDeviceClickListener

    private lateinit var anim: Animation

    var imageUrl: String? = null
        private set

    var filterNames: MutableList<String> = ArrayList()
        private set

    /**
     * Created once with the fragment, and holds a reference back to it; every startScan wraps this
     * same instance in a new ResponseListener.
     */
    val viewModel = SearchScanListener().also { it.fragment = this }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(
            R.layout.dailog_search_device_list_layout,
            container, false
        )

        footContent = rootView.findViewById<View>(R.id.foot_content) as ConstraintLayout
        searchClose = rootView.findViewById(R.id.search_device_list_close)
        searchProgress = rootView.findViewById(R.id.search_progress)
        noDeviceLayout = rootView.findViewById(R.id.search_no_device_layout)
        searchTip = rootView.findViewById(R.id.search_tip)
        anim =
            AnimationUtils.loadAnimation(context, R.anim.rotate)
        val interpolator = LinearInterpolator() //设置加速器
        anim.setInterpolator(interpolator)
        // The label is found inside footContent, but the whole footer is clickable, so a tap
        // anywhere on it toggles the scan through onCancelClick.
        searchCancelText = footContent.findViewById(R.id.search_cancel_text)
        footContent.setOnClickListener {
            onCancelClick(it)
        }
        searchClose.setOnClickListener {
            onCloseClick(it)
        }

        recyclerView = rootView.findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = ScanDeviceListAdapter()
        RecyclerViewHelper.setup(recyclerView)

        return rootView
    }

    /**
     * Runs however the dialog goes away, so the service's connection is released even when the
     * dialog is dismissed without the close button.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        stopScan()
    }

    /**
     * Every resume restarts the scan and empties the list, including a return from the background.
     * This relies on onCreateView having already set the lateinit views that startScan touches.
     */
    override fun onResume() {
        super.onResume()
        startScan()
    }

    /**
     * Stopping is done only by releasing the service's connection; no other stop call is made.
     */
    fun stopScan() {
        BleProtocolService.getInstance().releaseConnection()
    }

    /**
     * The list is cleared and the adapter notified before the new rule and listener are set, so
     * old rows never mix with new results.
     */
    fun startScan() {
        mBleDevices.clear()
        searchTip.visibility = android.view.View.VISIBLE
        recyclerView.adapter!!.notifyDataSetChanged()
        // An empty filter falls back to the "ECOLOR_" prefix, which the adapter also strips from
        // names and uses to pick the placeholder drawable.
        if (deviceNameFilter == "") {
            deviceNameFilter = "ECOLOR_"
        }
        searchCancelText.setText(getString(R.string.stop_scan))
        // In FastBle the true flag asks for fuzzy name matching, so any device whose name contains
        // the filter passes. The 31000 ms timeout bounds each scan.
        val scanRuleConfig: BleScanRuleConfig = BleScanRuleConfig.Builder()
            .setDeviceName(true, deviceNameFilter) //filter scan device Name
            .setScanTimeOut(31000).build()
        BleProtocolService.getInstance().setScanRule(scanRuleConfig)
        BleProtocolService.getInstance().setListener(ResponseListener(viewModel))
    }

    /**
     * The connection is released only while the service reports that it is scanning; the dialog is
     * dismissed either way.
     */
    private fun onCloseClick(view: View) {
        if (BleProtocolService.getInstance().isScanning()) {
            BleProtocolService.getInstance().releaseConnection()
        }
        dismissDialog()
    }

    /**
     * The button's state is read from its own label. If it shows the stop text, it switches to the
     * re-scan text and releases the connection; if it shows the re-scan text, it restarts the
     * scan. Any other label does nothing.
     */
    private fun onCancelClick(view: View) {
        if (searchCancelText.text == getString(R.string.re_scan)) {
            searchCancelText.setText(getString(R.string.stop_scan))
            startScan()
        } else if (searchCancelText.text == getString(R.string.stop_scan)) {
            searchCancelText.setText(getString(R.string.re_scan))
            BleProtocolService.getInstance().releaseConnection()
        }
    }

    inner class ScanDeviceListAdapter() :
        RecyclerView.Adapter<ScanDeviceListAdapter.BleDeviceViewHolder>() {

        /**
         * The view lookups are nullable, and onBindViewHolder force-unwraps them, so the item
         * layout must contain all four ids.
         */
        inner class BleDeviceViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val layout: ConstraintLayout?

            var icon: ImageView

            var nameView: TextView?

            var typeView: TextView?


            init {
                icon = itemView.findViewById(R.id.search_device_icon)
                layout = itemView.findViewById(R.id.search_device_layout)
                nameView = itemView.findViewById(R.id.search_device_name)
                typeView = itemView.findViewById(R.id.search_device_type)

            }

        }

        override fun getItemCount(): Int {
            return mBleDevices.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, position: Int): BleDeviceViewHolder {
            val itemView =
                LayoutInflater.from(context).inflate(R.layout.item_scan_device, parent, false)
            return BleDeviceViewHolder(itemView)
        }

        override fun onBindViewHolder(
            @NonNull holder: BleDeviceViewHolder,
            @SuppressLint("RecyclerView") position: Int
        ) {
            val data: BleDevice = mBleDevices[position]
            // The shared prefix is removed for display, so a device named "ECOLOR_LAMP01" shows as
            // "LAMP01"; the MAC address goes in the second line.
            holder.nameView!!.text = data.name.replace("ECOLOR_", "")
            holder.typeView!!.text = data.mac
            (holder.layout!!.setOnClickListener {
                BleProtocolService.getInstance().releaseConnection()
                // The listener is optional; without it, a tap only releases the connection.
                if (this@SearchDeviceListBottomDialogFragment::mListener.isInitialized) {
                    mListener.onDeviceClick(position, mBleDevices[position])
                }
            })
            // Placeholder, error and fallback icon: drawable named after the filter without its "ECOLOR_" prefix
            val requestOptions = RequestOptions()
                .placeholder(
                    resources.getIdentifier(deviceNameFilter.replace("ECOLOR_", "").lowercase(Locale.getDefault()), "drawable", activity!!.packageName)
                )
                .error(resources.getIdentifier(deviceNameFilter.replace("ECOLOR_", "").lowercase(Locale.getDefault()), "drawable", activity!!.packageName))
                .fallback(resources.getIdentifier(deviceNameFilter.replace("ECOLOR_", "").lowercase(Locale.getDefault()), "drawable", activity!!.packageName))
            // A non-empty imageUrl takes priority over SKU lookup. Images are cached on disk but
            // skip the memory cache.
            if (imageUrl != null && imageUrl != "") {
                Glide.with(context!!)
                    .load(imageUrl)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(requestOptions)
                    .into(holder.icon)
            } else {
                // When no URL is set, the stored SKU data is searched product by product for the
                // icon.
                SettingsStore.loadDeviceSku(context!!)?.let {
                    val deviceSkuEntity = it
                    if (deviceSkuEntity != null) {
                        var productBeans: List<DeviceSkuEntity.ProductBean>? = deviceSkuEntity.product
                        if (productBeans != null) {
                            for (productBean in productBeans) {
                                var skuListBeans: List<DeviceSkuEntity.ProductBean.SkuListBean>? =
                                    productBean.skuList
                                if (skuListBeans != null) {
                                    for (skuListBean in skuListBeans) {
                                        // The first SKU whose scan string appears in the device
                                        // name supplies the icon, and the return ends the search.
                                        // If no SKU matches, nothing is loaded for this row.
                                        if (mBleDevices[position].name
                                                .contains(skuListBean.scan!!)
                                        ) {
                                            Glide
                                                .with(context!!)
                                                .load(skuListBean.icon)
                                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                                .apply(RequestOptions.skipMemoryCacheOf(true))
                                                .apply(requestOptions)
                                                .into(holder.icon)
                                            return
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }


    }

    /**
     * Implemented by the host to receive the tapped row's position and its BleDevice.
     */
    interface OnDeviceClickListener {
        fun onDeviceClick(position: Int, device: BleDevice)
    }

    companion object
}

/*
 * Feeds BLE scan callbacks into a SearchDeviceListBottomDialogFragment. On start it shows the
 * progress and list, on each result it adds matching devices to mBleDevices and refreshes the
 * adapter, and on finish it shows either the list or the empty layout. The fragment must be
 * assigned before scanning starts, because the callbacks dereference it with !!.
 */
package unnamed

import android.view.View
import com.ai.ecolor.R
import com.ai.ecolor.widget.SearchDeviceListBottomDialogFragment
import com.clj.fastble.data.BleDevice

class SearchScanListener : BleScanListener {

    @JvmField
    var fragment: SearchDeviceListBottomDialogFragment?=null

    override fun onScanStarted(success: Boolean) {
       if (success){
           fragment?.searchProgress!!.visibility = View.VISIBLE
           fragment?.recyclerView!!.visibility = View.VISIBLE
           fragment?.noDeviceLayout!!.visibility = View.GONE
       }
    }

    override fun onScanning(bleDevice: BleDevice?) {
        Logger.log("SearchDeviceListBottomDialogFragment",bleDevice!!.name)
        // Skips a device whose MAC is already in deviceNames or whose name is in filterNames.
        if (fragment?.deviceNames!!.contains(bleDevice!!.mac)) {
            return
        }
        if (fragment?.filterNames!!.contains(bleDevice!!.name)) {
            return
        }
        // A device is added when its name contains the scan text of any sku in the stored device
        // sku. A null name never matches, and with no stored sku, no activity or no products,
        // nothing is added.
        val deviceSku = fragment?.activity?.let { SettingsStore.loadDeviceSku(it) }
        deviceSku?.let { it ->
            val data = it
            var product = data.product
            for (product1 in product ?: return@let) {
                var list = product1.skuList
                for (skuListBean in list ?: continue) {
                    if (bleDevice!!.name?.contains(skuListBean.scan!!) == true) {
                        fragment?.mBleDevices!!.add(bleDevice)
                        fragment?.recyclerView!!.adapter!!.notifyDataSetChanged()
                        fragment?.searchTip!!.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onScanFinished(scanResultList: MutableList<BleDevice>) {
        if (
            fragment!!.isAdded
        ) {
            fragment?.searchCancelText!!.text = fragment!!.getString(R.string.re_scan)
            fragment!!.searchProgress.visibility = View.GONE
            if (fragment!!.mBleDevices.size > 0) {
                fragment!!.recyclerView.visibility = View.VISIBLE
            } else {
                fragment!!.noDeviceLayout.visibility = View.VISIBLE
                fragment!!.searchTip.visibility = View.GONE
            }
        }
    }
}

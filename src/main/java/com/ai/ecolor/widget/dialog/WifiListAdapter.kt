/*
 * Lists scanned Wi-Fi networks by SSID inside WifiListDialog. It holds the dialog's own mutable
 * list, so the dialog refills that list and then calls notifyDataSetChanged. Tapping a row posts
 * the SSID as an event through the activity-scoped SimpleViewModel, writes a log line, and
 * dismisses the dialog.
 */
package com.ai.ecolor.widget.dialog

import android.net.wifi.ScanResult
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.viewModel.SimpleViewModel
import unnamed.Event
import unnamed.XLogger

class WifiListAdapter(
    val context: BaseActivity,
    val dialog: WifiListDialog,
    private val wifiList: MutableList<ScanResult>,
) : RecyclerView.Adapter<WifiListAdapter.WifiViewHolder>() {

   inner class WifiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ssidText: TextView = itemView.findViewById(R.id.tvName)
    }

    override fun getItemCount(): Int {
        return wifiList.size
    }

    override fun onBindViewHolder(holder: WifiViewHolder, position: Int) {
        holder.ssidText.text = wifiList[position].SSID
        holder.itemView.setOnClickListener {
            // The name is read back from the bound TextView at click time rather than captured by
            // position, so it matches what the row shows.
            val name = holder.ssidText.text.toString()
            // ViewModelProviders.of(context) uses the activity scope, so observers of that
            // activity's SimpleViewModel receive the event keyed "WifiListAdapter_click_item".
            ViewModelProviders.of(context)
                .get(SimpleViewModel::class.java)
                .eventLiveData
                .postValue(
                    Event(
                        "WifiListAdapter_click_item",
                        name
                    )
                )
            dialog.setUserSelected(false)
            XLogger.write("APP305 [name:${name}]")
            dialog.dismiss()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WifiViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_scan_wifi, parent, false)
        return WifiViewHolder(itemView)
    }

    companion object

}

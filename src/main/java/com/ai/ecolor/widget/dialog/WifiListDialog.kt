/*
 * Bottom-style dialog listing nearby Wi-Fi networks. initViews attaches the adapter over
 * scanResults, registers a receiver built with this dialog for scan-result broadcasts, starts a
 * scan and shows cached results through refreshScanResults. The visibility of pbScan also records
 * whether the receiver is registered: the cancel area toggles both together, and dismiss
 * unregisters only while pbScan is visible. Results accumulate across refreshes in uniqueResults,
 * keyed by SSID.
 */
package com.ai.ecolor.widget.dialog

import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import unnamed.DebugFlags
import unnamed.Logger
import unnamed.RecyclerViewHelper
import unnamed.XLogger
import java.util.TreeSet

class WifiListDialog(
    private val context: BaseActivity,
    private val wifimanger: WifiManager,
) : CommonDialog(
    context,
    DialogStyle.PullFromBottonDialogStyle,
    1f,
    0.7f,
) {
    private val scanResults = mutableListOf<ScanResult>()
    /**
     * The comparator looks only at SSID, so the set keeps one entry per network name, namely the
     * first one added. Two access points both named "Home" show as one row, and later results for
     * that SSID are ignored by addAll.
     */
    private val uniqueResults = TreeSet<ScanResult> { result1, result2 ->
        result1.SSID.compareTo(result2.SSID)
    }
    /**
     * Lazy, so the same receiver instance is registered and unregistered across toggles; Android
     * unregisters only the exact instance that was registered.
     */
    private val receiver: WifiBroadcastReceiver by lazy {
        WifiBroadcastReceiver(this)
    }
    private val intentFilter: IntentFilter by lazy {
        IntentFilter().apply {
            addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        }
    }

    /**
     * dismiss reads this flag to decide whether to log a close with no network chosen.
     */
    private var userSelected = false

    fun setUserSelected(userSelected: Boolean) {
        this.userSelected = userSelected
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_wifi_list
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.vCancelClick)!!.setOnClickListener {
            // A visible progress bar means the receiver is registered, so this branch stops
            // listening and offers a rescan. The other branch re-registers without calling
            // startScan, so it only waits for the next scan broadcast.
            if (findViewById<ProgressBar>(R.id.pbScan)!!.visibility == View.VISIBLE) {
                context.unregisterReceiver(receiver)
                findViewById<ProgressBar>(R.id.pbScan)!!.visibility = View.GONE
                findViewById<TextView>(R.id.tvCancel)!!.setText(R.string.re_scan)
            } else {
                context.registerReceiver(receiver, intentFilter)
                findViewById<ProgressBar>(R.id.pbScan)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCancel)!!.setText(R.string.search_cancel_scan)
            }
        }
    }

    override fun dismiss() {
        // Unregistering only while pbScan is visible avoids unregistering a receiver that the
        // cancel toggle already removed, which would throw IllegalArgumentException.
        if (findViewById<ProgressBar>(R.id.pbScan)!!.visibility == View.VISIBLE) {
            context.unregisterReceiver(receiver)
        }
        if (!userSelected) {
            XLogger.write("APP305 [name:null]")
        }
        super.dismiss()
    }

    override fun initViews() {
        super.initViews()
        findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView)!!.adapter =
            WifiListAdapter(context, this@WifiListDialog, scanResults)
        RecyclerViewHelper.setup(findViewById<RecyclerView>(R.id.recyclerView)!!)
        context.registerReceiver(receiver, intentFilter)
        wifimanger.startScan()
        refreshScanResults()
        XLogger.write("APP301")
    }

    fun refreshScanResults() {
        try {
            // Networks with a null or empty SSID are dropped, which also keeps the SSID comparator
            // from dereferencing null.
            val list = wifimanger.scanResults.filter { !it.SSID.isNullOrEmpty() }
            if (DebugFlags.isDebug()) {
                Log.i("tagg", "wifi scan :" + list.size)
            }
            uniqueResults.addAll(list)
            scanResults.clear()
            // The list is rebuilt from the sorted set, so rows appear in case-sensitive SSID
            // order; "Zeta" sorts before "alpha".
            scanResults.addAll(
                uniqueResults.distinct()
            )
            XLogger.write("APP304 [size:${scanResults.size}]")
            if (DebugFlags.isDebug()) {
                Log.i("tagg", "duplicte wifi scan :" + scanResults.size)
            }
            findViewById<RecyclerView>(R.id.recyclerView)!!.adapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }
}

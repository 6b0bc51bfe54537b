package com.ai.ecolor.widget.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager

/** Refreshes the dialog's list each time a Wi-Fi scan delivers results. */
class WifiBroadcastReceiver(private val dialog: WifiListDialog) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) dialog.refreshScanResults()
    }
}

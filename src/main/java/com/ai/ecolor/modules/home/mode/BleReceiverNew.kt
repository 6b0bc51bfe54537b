/*
 * Listens for Bluetooth adapter state broadcasts and logs each of the four on/off states. It
 * passes only STATE_ON and STATE_TURNING_OFF on to the listener, as onBluetoothOn and
 * onBluetoothTurningOff. The listener is held weakly, so these calls are skipped once it has been
 * collected. Register the receiver with the filter from createFilter so that only
 * ACTION_STATE_CHANGED broadcasts arrive.
 */
package com.ai.ecolor.modules.home.mode

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import java.lang.ref.WeakReference

import unnamed.IBleStateListener
import unnamed.Logger

class BleReceiverNew(iBleStateListener: IBleStateListener) : BroadcastReceiver() {

    /**
     * Weak so this receiver does not keep the listener reachable; get() yields null after
     * collection.
     */
    private val listenerRef: WeakReference<IBleStateListener> = WeakReference(iBleStateListener)

    override fun onReceive(context: Context?, intent: Intent) {
        when (intent.action) {
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                // A missing extra defaults to 0, which matches no state constant and lands in the
                // empty else.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    BluetoothAdapter.STATE_OFF -> {
                        Logger.log("BleReceiverNew",
                                 "onReceive---------STATE_OFF")
                    }
                    BluetoothAdapter.STATE_TURNING_ON -> {
                        Logger.log("BleReceiverNew",
                                 "onReceive---------STATE_TURNING_ON")
                    }
                    BluetoothAdapter.STATE_ON -> {
                        Logger.log("BleReceiverNew",
                                 "onReceive---------STATE_ON")
                        val iBleStateListener = listenerRef.get()
                        if (iBleStateListener != null) {
                            iBleStateListener.onBluetoothOn()
                        }
                    }
                    BluetoothAdapter.STATE_TURNING_OFF -> {
                        Logger.log("BleReceiverNew",
                                 "onReceive---------STATE_TURNING_OFF2")
                        // Looked up anew on each broadcast; with no live listener the turning-off
                        // event is only logged.
                        val iBleStateListener = listenerRef.get()
                        if (iBleStateListener != null) {
                            iBleStateListener.onBluetoothTurningOff()
                        }
                    }
                    else -> {
                    }
                }
            }

        }
    }

    companion object StateFilterFactory {
        /**
         * Holds just the state-change action, the one case onReceive handles.
         */
        fun createFilter(): IntentFilter {
            val intentFilter = IntentFilter()
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            return intentFilter
        }
    }

}

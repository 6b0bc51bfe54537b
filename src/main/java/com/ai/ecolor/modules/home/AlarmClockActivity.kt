/*
 * Shows a screen with four alarm views for one device and keeps them in step with the device over
 * BLE. loadData reads the device's alarm list in a background command, then switches to the main
 * thread to fill the views by position. It also gives each view a listener whose changes go to
 * sendAlarmData, which writes that one alarm back through the same protocol service.
 */
package com.ai.ecolor.modules.home

import android.content.Context
import android.content.Intent
import com.ai.ecolor.R
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.protocol.bean.AlarmAwakenBean
import com.ai.ecolor.widget.AlarmAwakenView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService

/**
 * 闹钟设置
 */
class AlarmClockActivity : BaseBleOperationActivity() {
    companion object {
        /**
         * The device travels as an intent extra under the key "mDevice"; a null device is still
         * passed along.
         */
        fun start(context: Context, device: BDevice?) {
            val intent = Intent(context, AlarmClockActivity::class.java)
            intent.putExtra("mDevice", device)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_alarmclock

    override fun initListener() {
    }

    override fun onRelease() {
    }

    override fun loadData() {
        setTitle("Alarm Clock")
        // The block can call withContext, so it runs as a suspending command; view updates must go
        // back to Dispatchers.Main.
        execCommand(true, canShowFailToast = true) {
            val alarmList = BleProtocolService.getInstance().readAlarms(mDevice?.mDevice)
            withContext(Dispatchers.Main) {
                // Position decides which view an alarm fills, so the device's list order matters;
                // entries past index 3 are ignored, and a shorter list leaves the remaining views
                // as they were.
                alarmList.forEachIndexed { index, item ->
                    when (index) {
                        // For example, index 0 fills the sunrise view with type 1, and index 3
                        // fills the alarm2 view with type 4.
                        0 -> {
                            findViewById<AlarmAwakenView>(R.id.view_awaken_sunrise).setAlarmType(1, item)
                        }

                        1 -> {
                            findViewById<AlarmAwakenView>(R.id.view_awaken_sleep).setAlarmType(2, item)
                        }

                        2 -> {
                            findViewById<AlarmAwakenView>(R.id.view_awaken_alarm1).setAlarmType(3, item)
                        }

                        3 -> {
                            findViewById<AlarmAwakenView>(R.id.view_awaken_alarm2).setAlarmType(4, item)
                        }
                    }
                }
            }
        }

        // Each listener passes back its own view so sendAlarmData can update the view that raised
        // the change.
        findViewById<AlarmAwakenView>(R.id.view_awaken_sunrise).setViewClick(object : AlarmAwakenView.OnAlarmChangeListener {
            override fun onAlarmChanged(awakenBean: AlarmAwakenBean, isOpen: Boolean) {
                sendAlarmData(awakenBean, findViewById<AlarmAwakenView>(R.id.view_awaken_sunrise), isOpen)
            }
        })
        findViewById<AlarmAwakenView>(R.id.view_awaken_sleep).setViewClick(object : AlarmAwakenView.OnAlarmChangeListener {
            override fun onAlarmChanged(awakenBean: AlarmAwakenBean, isOpen: Boolean) {
                sendAlarmData(awakenBean, findViewById<AlarmAwakenView>(R.id.view_awaken_sleep), isOpen)
            }
        })
        findViewById<AlarmAwakenView>(R.id.view_awaken_alarm1).setViewClick(object : AlarmAwakenView.OnAlarmChangeListener {
            override fun onAlarmChanged(awakenBean: AlarmAwakenBean, isOpen: Boolean) {
                sendAlarmData(awakenBean, findViewById<AlarmAwakenView>(R.id.view_awaken_alarm1), isOpen)
            }
        })
        findViewById<AlarmAwakenView>(R.id.view_awaken_alarm2).setViewClick(object : AlarmAwakenView.OnAlarmChangeListener {
            override fun onAlarmChanged(awakenBean: AlarmAwakenBean, isOpen: Boolean) {
                sendAlarmData(awakenBean, findViewById<AlarmAwakenView>(R.id.view_awaken_alarm2), isOpen)
            }
        })

    }

    /**
     * Writes one alarm to the device without a failure toast; awakenBean may be null and is passed
     * on as given.
     */
    fun sendAlarmData(awakenBean: AlarmAwakenBean?, view: AlarmAwakenView, isOpen: Boolean) {
        execCommand(true, canShowFailToast = false) {
            BleProtocolService.getInstance().writeAlarm(mDevice?.mDevice, awakenBean)
            withContext(Dispatchers.Main) {
                // Only runs after writeAlarm has returned.
                if (isOpen) {
                    view.setAlarmAwakenOpen(false)
                }
            }
        }
    }
}

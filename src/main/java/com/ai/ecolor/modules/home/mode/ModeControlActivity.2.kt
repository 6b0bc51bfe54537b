package com.ai.ecolor.modules.home.mode

import android.Manifest
import android.view.View
import android.widget.ImageView
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.mode.adapter.FragmentScenePagerAdapter
import com.ai.ecolor.protocol.bean.BaseSceneBean
import com.ai.feed.all.widget.customview.NoSwipeViewPager
import com.ai.feed.all.widget.customview.ValueComapttSeekBar
import com.clj.fastble.data.BleDevice
import java.util.LinkedHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService
import unnamed.DeviceScanListener
import unnamed.DeviceTypeLabels
import unnamed.ErrorLog
import unnamed.EventReporter
import unnamed.IPreClickListener
import unnamed.IgnoredResponseException
import unnamed.LocationUtil
import unnamed.Logger
import unnamed.NavigatorItem
import unnamed.NotConnectedException
import unnamed.ResponseListTimeoutException
import unnamed.ResponseTimeoutException
import unnamed.TimeFormat
import unnamed.ToastUtil
import unnamed.TraceLog

class ModeControlActivity {

    private fun execCommand(
        showLoading: Boolean = false,
        flag: Boolean = false,
        block: suspend () -> Unit
    ) {
        launch {
            ExecCommandCoroutine(showLoading, block, this@ModeControlActivity, flag).run()
        }
    }


    private class ExecCommandCoroutine(
        private val showLoading: Boolean,
        private val block: suspend () -> Unit,
        private val activity: ModeControlActivity,
        private val flag: Boolean
    ) {
        suspend fun run() {
            // The loading tip is posted to the main thread before block starts, so it is visible
            // for the whole command.
            if (showLoading) {
                withContext(Dispatchers.Main) { showLoadingTipAction(activity) }
            }
            // Only these four exception types are caught; anything else thrown by block skips the
            // view refresh and propagates out of the launched coroutine.
            try {
                // The view refresh runs only when block completes without throwing, so a failed
                // command never redraws stale state as if it had succeeded.
                block()
                withContext(Dispatchers.Main) { refreshViewAction(activity) }
            } catch (e: NotConnectedException) {
                ErrorLog.record(e)
                withContext(Dispatchers.Main) { resetConnectStateAction(activity) }
            } catch (e: ResponseListTimeoutException) {
                ErrorLog.record(e)
                withContext(Dispatchers.Main) { syncDeviceStateAction(activity) }
            } catch (e: IgnoredResponseException) {
                ErrorLog.record(e)
            } catch (e: ResponseTimeoutException) {
                ErrorLog.record(e)
                // flag is forwarded only on response timeout; it is the one recovery path that
                // receives it.
                withContext(Dispatchers.Main) { checkConnectTimeoutAction(activity, flag) }
            }
        }
    }

    private class UpdateSwitchViewsCoroutine(private val activity: ModeControlActivity) {
        fun run() {
            // The switch stays unclickable while firmware and icon state are being rebuilt.
            activity.findViewById<ImageView>(R.id.ivSwitch).isClickable = false
            checkFirmwareFromView(activity)
            updateModeIcon(activity, activity.isSwitchOn(), activity.sku)
            // The night-light icon is shown only when sku is non-null and hourglassmodel is true.
            activity.findViewById<ImageView>(R.id.ivNightlight).visibility =
                if (activity.sku?.hourglassmodel == true) View.VISIBLE else View.GONE
        }
    }

    private class LoadOpenStatusCoroutine(private val activity: ModeControlActivity) {
        fun run() {
            refreshSwitchState(activity)
        }
    }

    private class ReadStatusCoroutine(private val activity: ModeControlActivity) {
        fun run() {
            checkFirmwareFromView(activity)
        }
    }

    private class ReadModeEventCoroutine(private val activity: ModeControlActivity, private val bean: BaseSceneBean) {
        fun run() {
            applySceneBean(activity, bean)
        }
    }

    private class ApplyLightProgressCoroutine(private val activity: ModeControlActivity, private val progress: Int) {
        fun run() {
            activity.findViewById<ValueComapttSeekBar>(R.id.mode_light_seekbar).progress = progress
            getTimerDialog(activity)?.dismiss()
        }
    }

    private val ipreClickListener: IPreClickListener by lazy {
        object : IPreClickListener {
            override fun preClick(title: NavigatorItem) {
                // Every branch below ends in this same call, so the command is sent once per click
                // whatever the permission outcome.
                fun changeMode() {
                    execCommand {
                        changeSceneMode(title.type)
                    }
                }

                (findViewById<NoSwipeViewPager>(R.id.vpContainer).adapter as? FragmentScenePagerAdapter)
                    ?.getSceneFragment(findViewById<NoSwipeViewPager>(R.id.vpContainer).currentItem)?.onSceneDestroy()
                Logger.log("ModeControlActivity", "准备切换 ${title.title ?: ""}模式")
                // Only mode type 0 asks for the microphone, and only on devices whose sku reports
                // phoneMicSupport.
                if (title.type == 0) {
                    // devices that use the phone's microphone need the audio permission first
                    if (sku?.phoneMicSupport == true) {
                        rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO)
                            .subscribe(
                                { t ->
                                    if (!t.granted) {
                                        // A rationale-eligible denial gets one message; a
                                        // permanent denial points the user to settings instead.
                                        if (t.shouldShowRequestPermissionRationale) {
                                            ToastUtil.show(this@ModeControlActivity, getString(R.string.tip_permission_granted_to_cannot_be_used))
                                        } else {
                                            ToastUtil.show(this@ModeControlActivity, getString(R.string.tip_go_to_open_permission))
                                        }
                                    }
                                    // The mode change runs even when RECORD_AUDIO is refused; the
                                    // toast only tells the user which way to restore the
                                    // permission.
                                    changeMode()
                                },
                                { throwable -> ErrorLog.record(throwable) }
                            )
                    } else {
                        changeMode()
                    }
                } else {
                    changeMode()
                }
            }
        }
    }

    private val mBleScanListener: DeviceScanListener = object : DeviceScanListener {
        override fun onScanStarted(success: Boolean) {
            if (success) {
                TraceLog.write("APP100 [scantype:2,sku:${getDevice()?.sku},locationEnabled:${LocationUtil.isLocationEnabled(this@ModeControlActivity)}]")
                refreshConnectFail()
            }
        }

        override fun onScanning(ble: BleDevice) {
            TraceLog.write("APP100 [scantype:2,sku:${getDevice()?.sku}},blename:${ble.name},signal:${ble.rssi}]")
            //记录mac地址
            getDevice()?.scanMac = ble.mac
            // The previous connection is released as soon as a matching device is seen, after its
            // mac is stored for reconnection.
            BleProtocolService.getInstance().releaseConnection()
        }

        override fun onScanFinished(scanResultList: List<BleDevice>?) {
            // Scan results arriving after the activity starts finishing are dropped so no dialog
            // is shown on a dying window.
            if (!isFinishing) {
                TraceLog.write(
                    "APP100 [scantype:2,sku:${getDevice()?.sku},endtime:${
                        TimeFormat.format(
                            System.currentTimeMillis()
                        )
                    }]"
                )
                // A device with a known, non-empty mac, or one whose type is in DeviceTypeLabels,
                // gets the disconnected-or-restart prompt; all others are reported and get the
                // plain disconnected prompt.
                if (getDevice()?.mac != null && getDevice()?.mac != "") {
                    showDisconnectedOrRestart()
                } else if (DeviceTypeLabels.contains(getDevice()?.type)) {
                    showDisconnectedOrRestart()
                } else {
                    val report = LinkedHashMap<String, String>()
                    report["sku"] = "sku"
                    EventReporter.report("Ble_Scan_Error", report)
                    showDisconnected()
                }
            }
        }
    }
}

package com.ai.ecolor.modules.home.mode

import android.bluetooth.BluetoothGatt
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.mode.adapter.FragmentScenePagerAdapter
import com.ai.ecolor.protocol.bean.TimerSleepBean
import com.ai.feed.all.widget.customview.NoSwipeViewPager
import com.ai.feed.all.widget.customview.ValueComapttSeekBar
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import java.util.UUID
import unnamed.BleConnection
import unnamed.BleProtocolService
import unnamed.ConnectCallback
import unnamed.EventLogger
import unnamed.ResponseCallback
import unnamed.ToastUtil

class ModeControlActivity {
    class SyncDeviceStateAction(val activity: ModeControlActivity) {
        fun run() {
            activity.hideLoading()
            activity.showDisconnected()
            // The link is closed after the disconnected state is shown; a null device is passed
            // through as is.
            BleProtocolService.getInstance().close(activity.device?.mDevice)
        }
    }

    class UpdateLightSeekBarAction(val activity: ModeControlActivity, val progress: Int) {
        fun run() {
            activity.findViewById<ValueComapttSeekBar>(R.id.mode_light_seekbar).setProgress(progress)
            activity.getHourglassDialog()?.dismiss()
        }

    }

    class ReadTimerSleepStatusAction(val bean: TimerSleepBean, val activity: ModeControlActivity) {
        fun run() {
            Log.e("ModeControlActivity", "resp: " + bean)

            activity.loadingDialog?.dismiss()

            // The timer dialog opens only when the device reports the timer as on.
            if (bean.isOnOff) {
                activity.openTimerDialog()
            }
        }
    }

    class RefreshViewAction(val activity: ModeControlActivity) {
        fun run() {
            activity.hideLoading()
        }
    }

    class ShowLoadingTipAction(val activity: ModeControlActivity) {
        fun run() {
            activity.showLoading(activity.getString(R.string.tip_loading))
        }
    }

    class SendSeekBarValueAction(val activity: ModeControlActivity, val bar: SeekBar) {
        fun run() {
            // Writes the bar's progress with the code 3.
            BleProtocolService.getInstance()
                    .writeMp3Ignore(activity.device?.mDevice, 3, bar.progress)
        }
    }

    class CheckConnectTimeoutAction(val activity: ModeControlActivity, val showToast: Boolean) {
        fun run() {
            activity.hideLoading()
            val view: View = activity.findViewById<View>(R.id.mode_connect_layout)
            // When the connect layout is hidden, a timeout shows a toast only if asked; when it is
            // visible, the switch is made clickable again.
            if (view.visibility != View.VISIBLE) {
                if (showToast) {
                    ToastUtil.show(activity, activity.getString(R.string.tip_timout))
                }
            } else if (!activity.findViewById<ImageView>(R.id.ivSwitch).isClickable) {
                activity.findViewById<ImageView>(R.id.ivSwitch).isClickable = true
            }
        }
    }

    class ResetConnectStateAction(val activity: ModeControlActivity) {
        fun run() {
            activity.hideLoading()
            activity.showDisconnected()
        }
    }

    class BleConnectCallback(val activity: ModeControlActivity, val bleDevice: BleDevice, val gatt: BluetoothGatt?, val code: Int, val protype: Int) : ConnectCallback {
        override fun onConnectFailed(e: BleException?) {
            // A finishing activity is left alone so no views are touched after it closes.
            if (!activity.isFinishing) {
                activity.showDisconnected()
            }
        }

        override fun onConnected() {
            if (!activity.isFinishing) {
                // The MTU request of 512 is only sent while a device is held; otherwise the
                // callback chain stops here.
                if (activity.device != null) {
                    BleProtocolService.getInstance().requestWithCallback(activity.device?.mDevice, 512, ConnectMtuCallback(bleDevice, gatt, code, protype, activity))
                }
            }
        }

        class ConnectMtuCallback(private val bleDevice: BleDevice?, private val gatt: BluetoothGatt?, val code: Int, val protype: Int, val activity: ModeControlActivity) : ResponseCallback {
            override fun onResult(mtu: Int) {
                // The log line labels the link "WiFi" when protype is positive and "Ble"
                // otherwise; the service id is null when the gatt or the service is absent.
                EventLogger.log("APP106 [scantype:2,blename:${bleDevice?.name},serviceId:${gatt?.getService(UUID.fromString(BleConnection.serviceUuid))?.uuid},mtu:${mtu},code:${code},protype:${if (protype > 0) "WiFi" else "Ble"}]")
                // The negotiated MTU is stored before pinging or reading status, so later writes
                // are sized to it.
                BleProtocolService.getInstance().setMtu(mtu)
                BleProtocolService.getInstance().startPing(activity.device?.mDevice)
                // Only a FragmentScenePagerAdapter exposes scene fragments; any other adapter, or
                // none, skips the scene refresh.
                activity.findViewById<NoSwipeViewPager>(R.id.vpContainer).adapter.let { pagerAdapter ->
                    if (pagerAdapter is FragmentScenePagerAdapter) {
                        pagerAdapter
                    } else {
                        null
                    }
                }?.run {
                    activity.findViewById<NoSwipeViewPager>(R.id.vpContainer).currentItem.let {
                        // The fragment at the current page is told it is shown again once the link
                        // is up; a null fragment is skipped.
                        getSceneFragment(it)?.run {
                            onSceneShow()
                        }
                    }
                }
                // Status is read last, after the MTU is set and pinging has started.
                activity.readStatus(protype)
            }

            override fun onError(e: BleException?) {
            }

        }

    }
}

/*
 * Shows an hourglass countdown setting read from a BLE device and lets the user switch it on or
 * off. loadData takes the device and flags from the launching intent, then readHourglassData
 * fetches the setting on an IO coroutine and updateViews renders it on the main thread. Turning
 * the switch asks for confirmation first; on confirm, the bean's status changes and openHourglass
 * writes the whole bean back. EventBus can replace hourglassBean at any time through timerChange.
 * All coroutines run in scope, which onRelease cancels.
 */
package com.ai.ecolor.modules.home

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.protocol.bean.HourglassBean
import com.clj.fastble.data.BleDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BleProtocolService
import unnamed.Navigator
import unnamed.NotConnectedException
import unnamed.ResponseTimeoutException
import unnamed.TipDialog
import unnamed.ToastUtil

class HourglassActivity : BaseActivity() {
    private var bleDevice: BleDevice? = null
    private var hourglassBean: HourglassBean? = null
    /**
     * Forwarded to HourglassSetActivity under the key "isPowerDevice"; nothing else here reads it.
     */
    private var needReadPower = false
    /**
     * Main-thread scope for every BLE read and write; cancelling it in onRelease stops pending
     * work after the screen is released.
     */
    private val scope = MainScope()
    /**
     * Defaults to true until loadData reads the intent, and is only forwarded to
     * HourglassSetActivity.
     */
    private var canOpen = true

    companion object Launcher {
        /**
         * 倒计时
         */
        fun start(
            context: Context,
            bleDevice: BleDevice?,
            sku: String?,
            canOpen: Boolean,
            needReadPower: Boolean
        ) {
            // These extra keys must match the ones loadData reads back.
            Intent(context, HourglassActivity::class.java).apply {
                putExtra("BleDevice", bleDevice)
                putExtra("sku", sku)
                putExtra("canOpen", canOpen)
                putExtra("needReadPower", needReadPower)
                context.startActivity(this)

            }
        }
    }

    override fun initView() {
        setTitle(getString(R.string.hourglass_countdown))


    }

    override fun initListener() {
        // Passes the current bean on as it is, so it is null if the read has not finished or
        // failed.
        findViewById<ConstraintLayout>(R.id.timerHourglassLayout)
            .setOnClickListener {
                Intent(this, HourglassSetActivity::class.java)
                    .apply {
                        putExtra("BleDevice", bleDevice)
                        putExtra("HourglassBean", hourglassBean)
                        putExtra("canOpen", canOpen)
                        putExtra("isPowerDevice", needReadPower)
                        startActivity(this)
                    }
            }
        // Only a user press whose new state differs from the bean status opens the dialog. For
        // example, with status 0 the user turns it on: the switch reverts to off and the dialog
        // shows. On confirm, status becomes 1 and the switch goes on. The nested setChecked calls
        // re-enter this listener, but the state then matches status, so no second dialog opens.
        findViewById<SwitchCompat>(R.id.timerHourglassSwitch)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isPressed && isChecked != (hourglassBean?.status == 1)) {
                    // The switch keeps showing the bean status until the dialog is confirmed.
                    buttonView.isChecked = !isChecked
                    TipDialog.Builder(this).apply {
                        setTitle(getString(R.string.tip_title))
                        setMessage(getString(R.string.tip_open_timer))
                        setCancelable(true)
                        setPositiveButton(
                            getString(R.string.confirm),
                            object : TipDialog.OnClickListener {
                                override fun onClick(dialog: DialogInterface) {
                                    // Status is set before the write, because openHourglass sends
                                    // the whole bean, status included.
                                    hourglassBean?.status = if (isChecked) 1 else 0
                                    buttonView.isChecked = isChecked
                                    openHourglass(isChecked)
                                }
                            })
                    }.create().show()
                }
            }
    }

    private fun updateViews() {
        // Reads and events can finish after the activity starts finishing, so the views are not
        // touched then.
        if (isFinishing) {
            return
        }
        // Setting isChecked here fires the switch listener, but isPressed is false, so no dialog
        // appears.
        findViewById<SwitchCompat>(R.id.timerHourglassSwitch).isChecked =
            hourglassBean?.status == 1
        findViewById<TextView>(R.id.timerHourglassTime).text =
            "${hourglassBean?.time}mins"
        findViewById<TextView>(R.id.timerHourglassBrightness).text =
            getString(R.string.brightness) + ":" + "${hourglassBean?.brightness}%"
        // Requires a loaded bean, because the !! calls below throw on a null bean or null colour
        // fields. Color.rgb packs the 0–255 parts, so (255, 0, 0) tints opaque red.
        findViewById<ImageView>(R.id.timerHourglassBgColorImg)
            .setColorFilter(
                Color.rgb(
                    hourglassBean?.bgR!!,
                    hourglassBean?.bgG!!,
                    hourglassBean?.bgB!!
                )
            )
        findViewById<ImageView>(R.id.timerHourglassContentColorImg)
            .setColorFilter(
                Color.rgb(
                    hourglassBean?.contentR!!,
                    hourglassBean?.contentG!!,
                    hourglassBean?.contentB!!
                )
            )
    }

    private fun readHourglassData() {
        // The loading dialog is shown on the main thread before the blocking read runs on IO.
        scope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main, {
                showLoading(getString(R.string.tip_loading))
            })
            try {
                // The result is stored before switching back, so updateViews sees the new bean.
                hourglassBean = BleProtocolService.getInstance().readHourglass(bleDevice)
                withContext(Dispatchers.Main, {
                    hideLoading()
                    updateViews()
                })
            } catch (e: NotConnectedException) {
                withContext(Dispatchers.Main, {
                    hideLoading()
                    BleProtocolService.getInstance().close(bleDevice)
                    Navigator.getInstance().exitToHome(this@HourglassActivity)
                })
            } catch (e: ResponseTimeoutException) {
                withContext(Dispatchers.Main, {
                    hideLoading()
                    ToastUtil.show(this@HourglassActivity, getString(R.string.tip_timout))
                })
            }
        }
    }

    override fun loadData() {
        bleDevice = intent.getParcelableExtra("BleDevice")
        // The sku extra is read but its value is discarded.
        intent.getStringExtra("sku")
        canOpen = intent.getBooleanExtra("canOpen", true)
        needReadPower = intent.getBooleanExtra("needReadPower", false)
        // The device must already be set above, because the read uses bleDevice.
        readHourglassData()

    }

    override fun onRelease() {
        scope.cancel()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_hourglass
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun timerChange(hourglassBean: HourglassBean) {
        this.hourglassBean = hourglassBean
        if (this.hourglassBean?.status == 1) {
            return
        }
        updateViews()
    }

    private fun openHourglass(isOpen: Boolean) {
        scope.launch(Dispatchers.IO) {
            try {
                // The whole bean is written, including the status set when the dialog was confirmed.
                BleProtocolService.getInstance().writeHourglass(bleDevice, hourglassBean)
                withContext(Dispatchers.Main, {
                    hideLoading()
                    if (isOpen) {
                        // A successful open closes the screen and shows a toast. A successful
                        // close keeps the screen, with the switch already off.
                        finish()
                        ToastUtil.show(
                            this@HourglassActivity,
                            getString(R.string.hourglass_countdown_has_begun)
                        )
                    }
                })
            } catch (e: NotConnectedException) {
                // When the device is not connected, it is closed, the user leaves to home, and a
                // toast reports the disconnect.
                withContext(Dispatchers.Main, {
                    hideLoading()
                    BleProtocolService.getInstance().close(bleDevice)
                    Navigator.getInstance().exitToHome(this@HourglassActivity)
                    ToastUtil.show(this@HourglassActivity, getString(R.string.tip_disconnect))
                })
            } catch (e: ResponseTimeoutException) {
                withContext(Dispatchers.Main, {
                    hideLoading()
                    ToastUtil.show(this@HourglassActivity, getString(R.string.tip_timout))
                })
            }
        }
    }

}

/*
 * Lets the user pick a sleep countdown of 5 to 120 minutes and sends it to the BLE lamp, after
 * reading the lamp's current countdown when the screen loads. Every lamp command runs through
 * launchCmd on the IO dispatcher behind a loading indicator. Each result goes to showState on the
 * main thread, which fills in the remaining time and shows or dismisses the countdown dialog.
 * Started and stopped countdowns are also posted on EventBus as TimerSleepBean.
 */
package com.ai.ecolor.modules

import android.os.Parcelable
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.protocol.bean.TimerSleepBean
import com.clj.fastble.data.BleDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import unnamed.BleProtocolService
import unnamed.Logger
import unnamed.Navigator
import unnamed.NotConnectedException
import unnamed.TimerSleepDialog
import unnamed.TipDialog
import unnamed.ToastUtil

/**
 * The sleep countdown: picks a length in minutes and has the lamp dim out and switch off after it
 * (writeTimerSleep with the lamp's current brightness). While a countdown runs the screen shows
 * [TimerSleepDialog], whose button cancels it. A battery lamp (needReadPower) starts it only above
 * 60 % (241 means charging), as the control screen's canOpen says.
 */
class CountDownAc : BaseActivity() {
    private val scope = MainScope()
    private var device: BleDevice? = null
    private var sleepDialog: TimerSleepDialog? = null
    private lateinit var picker: NumberPicker
    private lateinit var remainView: TextView
    /**
     * The list is 5, 10, ... 120; the picker's index maps back through it, and the default index,
     * that of 30, is 5.
     */
    private val minutes = (1..24).map { it * 5 }

    override fun getLayoutId(): Int = R.layout.activity_count_down_choose

    override fun initView() {
        // The views are added in code to the layout's root, which must be a LinearLayout for this
        // cast to succeed.
        val root = findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.addView(TextView(this).apply { setText(R.string.sleep_mode); textSize = 20f; setPadding(48, 96, 48, 24) })
        root.addView(TextView(this).apply { setText(R.string.tip_timer_sleep); setPadding(48, 0, 48, 24) })
        picker = NumberPicker(this).apply {
            minValue = 0
            maxValue = minutes.size - 1
            displayedValues = minutes.map { "$it mins" }.toTypedArray()
            value = minutes.indexOf(30)
            wrapSelectorWheel = false
        }
        root.addView(picker)
        remainView = TextView(this).apply { setPadding(48, 24, 48, 24) }
        root.addView(remainView)
        root.addView(Button(this).apply { setText(R.string.confirm); setOnClickListener { start(minutes[picker.value]) } })
    }

    override fun initListener() {}

    override fun loadData() {
        // Every lamp call takes this device; a missing extra leaves it null.
        device = intent.getParcelableExtra<Parcelable>("BleDevice") as BleDevice?
        launchCmd {
            val bean = BleProtocolService.getInstance().readTimerSleep(device)
            withContext(Dispatchers.Main) { showState(bean) }
        }
    }

    private fun start(min: Int) = launchCmd {
        if (!canOpen()) {
            withContext(Dispatchers.Main) {
                TipDialog.Builder(this@CountDownAc).setMessage(getString(R.string.tip_power_low))
                    .setConfirmOnly(true).setConfirmText(getString(R.string.confirm)).create().show()
            }
            return@launchCmd
        }
        val bean = TimerSleepBean().apply {
            isOnOff = true
            // The first byte of the 0x03 read, taken as unsigned, is used as the brightness.
            brightness = BleProtocolService.getInstance().readRawBytes(device, 0x03)[0].toInt() and 0xff
            delayTime = min
            // The minutes are split into a low and a high byte: 120 gives l = 120 and h = 0.
            l = (min and 0xff).toByte()
            h = (min shr 8 and 0xff).toByte()
        }
        BleProtocolService.getInstance().writeTimerSleep(device, bean)
        EventBus.getDefault().post(bean)
        withContext(Dispatchers.Main) { showState(bean) }
    }

    /** The control screen's rule: a battery lamp needs more than 60 % and not 241 (charging). */
    private fun canOpen(): Boolean {
        if (!intent.getBooleanExtra("needReadPower", false)) return true
        // A value passed by the caller takes precedence over reading the battery.
        if (intent.hasExtra("canOpen")) return intent.getBooleanExtra("canOpen", true)
        // Example: 75 allows the countdown, 60 does not, and 241 is refused even though it is
        // above 60.
        val power = BleProtocolService.getInstance().readRawBytes(device, 0xC0)[0].toInt() and 0xff
        return power > 60 && power != 241
    }

    private fun stop() = launchCmd {
        val bean = TimerSleepBean().apply { isOnOff = false }
        BleProtocolService.getInstance().writeTimerSleep(device, bean)
        EventBus.getDefault().post(bean)
        withContext(Dispatchers.Main) { showState(bean) }
    }

    private fun showState(bean: TimerSleepBean) {
        remainView.text = if (bean.isOnOff) "${bean.delayTime} mins" else ""
        if (!bean.isOnOff) {
            sleepDialog?.dismiss()
            return
        }
        // The dialog is built once and reused; its first callback closes the dialog and the
        // screen, and its second stops the countdown.
        val dialog = sleepDialog ?: TimerSleepDialog(this, R.style.fullscreenDialog, { sleepDialog?.dismiss(); finish() }, { stop() })
        sleepDialog = dialog
        // The dialog is not shown a second time when a new running state arrives while it is
        // already up.
        if (!dialog.isShowing) dialog.show()
    }

    private fun launchCmd(block: suspend () -> Unit) = scope.launch(Dispatchers.IO) {
        try {
            withContext(Dispatchers.Main) { showLoading(getString(R.string.tip_loading)) }
            block()
        } catch (e: NotConnectedException) {
            withContext(Dispatchers.Main) {
                BleProtocolService.getInstance().close(device)
                ToastUtil.show(this@CountDownAc, getString(R.string.tip_disconnect))
                Navigator.getInstance().finishActivity(this@CountDownAc)
            }
        } catch (e: Exception) {
            Logger.e(e)
            withContext(Dispatchers.Main) { ToastUtil.show(this@CountDownAc, getString(R.string.tip_timout)) }
        } finally {
            withContext(Dispatchers.Main) { hideLoading() }
        }
    }

    override fun onRelease() {
        // Cancels any command that is still running, along with its pending main-thread steps.
        scope.cancel()
        sleepDialog?.dismiss()
    }
}

/*
 * Reads an open timer (index 0) and a close timer (index 1) from a BLE device, shows their time,
 * repeat days and, on some devices, mode and brightness, and lets the user switch each timer on or
 * off. loadData takes the device and sku from the intent, then readAllData fetches both TimerBeans
 * on the IO dispatcher and hands them to updateViews on the main thread. The enable switches
 * change the stored bean and write it back with writeTimer. The row taps open TimerChooseActivity
 * for editing, and a TimerBean later posted on EventBus replaces the matching field through
 * timerChange. onRelease cancels the shared coroutine scope and unregisters from EventBus.
 */
package com.ai.ecolor.modules.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.CountDownAc
import com.ai.ecolor.protocol.bean.TimerBean
import com.clj.fastble.data.BleDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BleProtocolService
import unnamed.Analytics
import unnamed.Navigator
import unnamed.NotConnectedException
import unnamed.ResponseTimeoutException
import unnamed.TipDialog
import unnamed.ToastUtil

class TimerActivity : BaseActivity() {
    companion object Launcher {
        /**
         * Puts the extras under the keys that loadData reads back. onOff and supportSleep are used
         * only to decide whether the countdown row is shown.
         */
        fun start(context: Context, device: BleDevice?, sku: String?, onOff: Boolean, supportSleep: Boolean) {
            val intent = Intent(context, TimerActivity::class.java).apply {
                putExtra("BleDevice", device)
                putExtra("supportSleep", supportSleep)
                putExtra("sku", sku)
                putExtra("onOff", onOff)
            }
            context.startActivity(intent)
        }
    }

    private var bleDevice: BleDevice? = null
    /**
     * loadData overwrites this with getStringExtra, so it becomes null when the caller passed no
     * sku. Every sku check below uses a safe call, so a null sku counts as not matching.
     */
    private var sku: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_timer
    }

    override fun initView() {
        setTitle(getString(R.string.timing))
        findViewById<ConstraintLayout>(R.id.timer_choose_open_layout).setOnClickListener {
            // The beans are lateinit, and reading one before readAllData assigns it would throw.
            // So taps made before the first successful read are ignored.
            if (!::mOpenTimerBean.isInitialized) return@setOnClickListener
            val intent = Intent(this, TimerChooseActivity::class.java).apply {
                putExtra("BleDevice", bleDevice)
                // The bean passed here carries the action flag set in readAllData. timerChange
                // uses that flag to decide which field a posted bean replaces.
                putExtra("TimeBean", mOpenTimerBean)
                putExtra("sku", sku)
            }
            Analytics.onEvent("Tmier","Tmier", "on")
            startActivity(intent)
        }
        findViewById<ConstraintLayout>(R.id.timer_choose_close_layout).setOnClickListener {
            if (!::mCloseTimerBean.isInitialized) return@setOnClickListener
            val intent = Intent(this, TimerChooseActivity::class.java).apply {
                putExtra("BleDevice", bleDevice)
                putExtra("TimeBean", mCloseTimerBean)
                putExtra("sku", sku)
            }
            Analytics.onEvent("Tmier","Tmier", "off")
            startActivity(intent)
        }
        findViewById<ConstraintLayout>(R.id.timer_choose_count_down_layout).setOnClickListener {
            val intent = Intent(this, CountDownAc::class.java).apply {
                Analytics.onEvent("Tmier","Tmier", "sleep")
                putExtra("BleDevice", bleDevice)
                putExtra("sku", sku)
                // The sku only has to contain one of the codes. For example, "XE4B09" matches. A
                // null sku makes the check false, so needReadPower is left out.
                if (sku?.run {  listOf("E4B08","E4B09","E5A01","E5A02").any { this.contains(it) }  } == true) {
                    putExtra("needReadPower", true)
                }
            }
            startActivity(intent)
        }
        findViewById<SwitchCompat>(R.id.timer_open_switch).setOnCheckedChangeListener { buttonView, isChecked -> // 判断是用户触摸开关使其发生状态改变
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            // updateViews sets isChecked in code, which also fires this listener. The isPressed
            // check above keeps that redraw from writing the timer back to the device.
            if (!::mOpenTimerBean.isInitialized) return@setOnCheckedChangeListener
            scope.launch(Dispatchers.IO) {
                // The UI work and the bean change run on Main before the write, so writeTimer
                // sends the new isEnable value.
                withContext(Dispatchers.Main) {
                    // When the listed skus enable the timer, a tip dialog is shown instead of the
                    // loading indicator. hideLoading is still called after the write.
                    if (sku?.run {  listOf("E4B08","E4B09","E5A01","E5A02").any { this.contains(it) }  } == true && isChecked == true) {
                        TipDialog.Builder(this@TimerActivity).apply {
                            setTitle(getString(R.string.tip_title))
                            setMessage(getString(R.string.tip_open_timer))
                            setSingleButton(true)
                            setConfirmText(getString(R.string.confirm))
                        }.create().show()
                    } else {
                        showLoading(getString(R.string.tip_loading))
                    }
                    mOpenTimerBean.isEnable = isChecked!!
                }
                try {
                    // Index 0 is the open timer, the same index readAllData uses to read it.
                    BleProtocolService.getInstance().writeTimer(bleDevice, 0, mOpenTimerBean)
                    withContext(Dispatchers.Main) { hideLoading() }
                } catch (e: NotConnectedException) {
                    withContext(Dispatchers.Main) {
                        hideLoading()
                        BleProtocolService.getInstance().close(bleDevice)
                        Navigator.getInstance().finishActivity(this@TimerActivity)
                    }
                } catch (e: ResponseTimeoutException) {
                    withContext(Dispatchers.Main) {
                        hideLoading()
                        ToastUtil.show(this@TimerActivity, getString(R.string.tip_timout))
                    }
                }
            }
        }
        findViewById<SwitchCompat>(R.id.timer_close_switch).setOnCheckedChangeListener { buttonView, isChecked -> // 判断是用户触摸开关使其发生状态改变
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            if (!::mCloseTimerBean.isInitialized) return@setOnCheckedChangeListener
            scope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    // Unlike the open switch, this handler shows the loading indicator in every
                    // case. So for the listed skus the tip dialog appears on top of it.
                    showLoading(getString(R.string.tip_loading))
                    if (sku?.run {  listOf("E4B08","E4B09","E5A01","E5A02").any { this.contains(it) }  } == true && isChecked == true) {
                        TipDialog.Builder(this@TimerActivity).apply {
                            setTitle(getString(R.string.tip_title))
                            setMessage(getString(R.string.tip_open_timer))
                            setSingleButton(true)
                            setConfirmText(getString(R.string.confirm))
                        }.create().show()
                    } else {
                        showLoading(getString(R.string.tip_loading))
                    }
                    mCloseTimerBean.isEnable = isChecked!!
                }
                try {
                    // Index 1 is the close timer, matching readTimer(bleDevice, 1).
                    BleProtocolService.getInstance().writeTimer(bleDevice, 1, mCloseTimerBean)
                    withContext(Dispatchers.Main) { hideLoading() }
                } catch (e: NotConnectedException) {
                    withContext(Dispatchers.Main) {
                        hideLoading()
                        BleProtocolService.getInstance().close(bleDevice)
                        Navigator.getInstance().finishActivity(this@TimerActivity)
                        // Only the close switch also shows a disconnect toast after finishing the
                        // activity.
                        ToastUtil.show(this@TimerActivity, getString(R.string.tip_disconnect))
                    }
                } catch (e: ResponseTimeoutException) {
                    withContext(Dispatchers.Main) {
                        hideLoading()
                        ToastUtil.show(this@TimerActivity, getString(R.string.tip_timout))
                    }
                }
            }
        }
    }

    /**
     * Every listener is attached in initView instead.
     */
    override fun initListener() {
    }

    /**
     * These are assigned only by readAllData or timerChange. Until a read succeeds, the row click
     * listeners and switches do nothing.
     */
    private lateinit var mOpenTimerBean: TimerBean
    private lateinit var mCloseTimerBean: TimerBean

    /**
     * Both beans must be assigned before this runs, because it reads both without checking.
     */
    private fun updateViews() {
        findViewById<SwitchCompat>(R.id.timer_open_switch).apply {
            // Setting isChecked here fires the switch listener, which the isPressed check then
            // ignores.
            isChecked = mOpenTimerBean.isEnable
        }
        // Pads to two digits. For example, h=7 and m=5 give "07 : 05", and h=12 gives "12".
        val hour = if (mOpenTimerBean.h < 10) "0" + mOpenTimerBean.h else "" + mOpenTimerBean.h
        val minute = if (mOpenTimerBean.m < 10) "0" + mOpenTimerBean.m else "" + mOpenTimerBean.m
        findViewById<TextView>(R.id.timer_open_time).text = "$hour : $minute"
        // An empty dayMask means the timer does not repeat.
        if (mOpenTimerBean.dayMask.size == 0) {
            findViewById<TextView>(R.id.timer_open_week).text = getString(R.string.not_repeat)
        } else {
            val tag = StringBuilder()
            // Days print in the order they are stored, with 1 as Monday through 7 as Sunday. Any
            // other value is skipped. For example, [1,3,5] gives "Mon Wed Fri " with a trailing
            // space.
            for (day in mOpenTimerBean.dayMask) {
                when (day) {
                    1 -> {
                        tag.append("Mon ")
                    }
                    2 -> {
                        tag.append("Tue ")
                    }
                    3 -> {
                        tag.append("Wed ")
                    }
                    4 -> {
                        tag.append("Thu ")
                    }
                    5 -> {
                        tag.append("Fri ")
                    }
                    6 -> {
                        tag.append("Sat ")
                    }
                    7 -> {
                        tag.append("Sun ")
                    }
                }
            }
            findViewById<TextView>(R.id.timer_open_week).text = tag.toString()
        }
        findViewById<SwitchCompat>(R.id.timer_close_switch).apply {
            isChecked = mCloseTimerBean.isEnable
        }
        // The close timer is formatted the same way as the open timer above.
        val hour1 = if (mCloseTimerBean.h < 10) "0" + mCloseTimerBean.h else "" + mCloseTimerBean.h
        val minute2 = if (mCloseTimerBean.m < 10) "0" + mCloseTimerBean.m else "" + mCloseTimerBean.m
        findViewById<TextView>(R.id.timer_close_time).text = "$hour1 : $minute2"
        if (mCloseTimerBean.dayMask.size == 0) {
            findViewById<TextView>(R.id.timer_close_week).text = getString(R.string.not_repeat)
        } else {
            val tag = StringBuilder()
            for (day in mCloseTimerBean.dayMask) {
                when (day) {
                    1 -> {
                        tag.append("Mon ")
                    }
                    2 -> {
                        tag.append("Tue ")
                    }
                    3 -> {
                        tag.append("Wed ")
                    }
                    4 -> {
                        tag.append("Thu ")
                    }
                    5 -> {
                        tag.append("Fri ")
                    }
                    6 -> {
                        tag.append("Sat ")
                    }
                    7 -> {
                        tag.append("Sun ")
                    }
                }
            }
            findViewById<TextView>(R.id.timer_close_week).text = tag.toString()
        }

        bleDevice?.apply {
            // Mode and brightness text is set and shown only when the device name contains "4F01".
            // For other devices these views keep their layout visibility.
            if (this.name?.contains("4F01") == true) {
                // Mode 0 shows default_mode. Any nonzero mode shows the wake-up text with the
                // brightness, so brightness 80 ends in ":80%".
                findViewById<TextView>(R.id.timer_open_other).text = if (mOpenTimerBean.mode == 0) {
                    getString(R.string.default_mode)
                } else if (mOpenTimerBean.mode != 0) {
                    StringBuilder().run {
                        append(getString(R.string.wake_up_mode))
                        append("\n\n")
                        append(getString(R.string.final_brightness))
                        append(':')
                        append(mOpenTimerBean.brightness)
                        append('%')
                        toString()
                    }
                } else {
                    getString(R.string.default_mode)
                }

                // The close timer uses the sleep-mode and initial-brightness strings instead.
                findViewById<TextView>(R.id.timer_close_other).text = if (mCloseTimerBean.mode == 0) {
                    getString(R.string.default_mode)
                } else if (mCloseTimerBean.mode != 0) {
                    StringBuilder().run {
                        append(getString(R.string.sleep_mode))
                        append("\n\n")
                        append(getString(R.string.initial_brightness))
                        append(':')
                        append(mCloseTimerBean.brightness)
                        append('%')
                        toString()
                    }
                } else {
                    getString(R.string.default_mode)
                }
                findViewById<TextView>(R.id.timer_open_other).visibility = View.VISIBLE
                findViewById<TextView>(R.id.timer_close_other).visibility = View.VISIBLE
            }
        }
    }

    /**
     * This must run before readAllData, because the reads and writes use the bleDevice taken from
     * the intent here.
     */
    override fun loadData() {
        bleDevice = intent.getParcelableExtra("BleDevice")
        sku = intent.getStringExtra("sku")
        val supportSleep = intent.getBooleanExtra("supportSleep", false)

        // The countdown row is shown only when supportSleep and onOff are true and the sku is
        // non-null and does not contain "E5A01". A null sku gives null here, not false, so the row
        // stays hidden.
        if (supportSleep && sku?.contains("E5A01") == false && intent.getBooleanExtra("onOff",false)) {
            findViewById<ConstraintLayout>(R.id.timer_choose_count_down_layout).visibility = View.VISIBLE
        }
        // The extra tip is shown for skus containing "E5A01", which are exactly the ones excluded
        // from the countdown row above.
        if (sku?.contains("E5A01") == true) {
            findViewById<TextView>(R.id.timer_other_tip).visibility = View.VISIBLE
        }
        readAllData()
    }

    /**
     * MainScope runs on the main dispatcher. Every coroutine in this class, both reads and switch
     * writes, is started from it.
     */
    private val scope = MainScope()
    override fun onRelease() {
        // Cancelling the scope stops pending BLE coroutines from resuming and touching views after
        // release.
        scope.cancel()
        EventBus.getDefault().unregister(this)
    }

    @SuppressLint("SetTextI18n")
    private fun readAllData() {
        // The two timers are read one after the other on IO. If the second read throws,
        // mOpenTimerBean is already assigned but mCloseTimerBean is not, and updateViews is
        // skipped.
        scope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                showLoading(getString(R.string.tip_loading))
            }
            try {
                mOpenTimerBean = BleProtocolService.getInstance().readTimer(bleDevice, 0)
                // The action flag tags each bean as open (true) or close (false), so timerChange
                // can route it back to the right field.
                mOpenTimerBean.action = true
                mCloseTimerBean = BleProtocolService.getInstance().readTimer(bleDevice, 1)
                mCloseTimerBean.action = false

                // hideLoading and updateViews run only after both beans are assigned, which meets
                // updateViews' precondition.
                withContext(Dispatchers.Main) {
                    hideLoading()
                    updateViews()
                }
            } catch (e: NotConnectedException) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    BleProtocolService.getInstance().close(bleDevice)
                    // As in the switch handlers, a lost connection closes the device and leaves
                    // this screen.
                    Navigator.getInstance().finishActivity(this@TimerActivity)
                }
            } catch (e: ResponseTimeoutException) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    ToastUtil.show(this@TimerActivity, getString(R.string.tip_timout))
                }
            }
        }
    }

    /**
     * EventBus delivers on the main thread, so updateViews can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun timerChange(timerBean: TimerBean) {
        // The whole bean is replaced, not merged, and the flag chooses which field gets it.
        if (timerBean.action) {
            mOpenTimerBean = timerBean
        } else {
            mCloseTimerBean = timerBean
        }
        updateViews()
    }
}

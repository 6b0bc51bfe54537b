/*
 * Edits one timer record taken from the intent and writes it to a Bluetooth LE device. loadData
 * reads the record, the device and the sku, then fills the time labels, weekday boxes, mode
 * buttons and brightness slider from the record. The listeners set in initView change that same
 * timerBean object in place as the user taps, so all of them need loadData to have assigned it
 * first. On save, the record is marked enabled, written over BLE from an IO coroutine, and posted
 * on EventBus, and each user message is shown after switching back to the main thread.
 */
package com.ai.ecolor.modules.home

import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.protocol.bean.TimerBean
import com.ai.feed.all.widget.customview.ValueComapttSeekBar
import com.clj.fastble.data.BleDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService
import org.greenrobot.eventbus.EventBus
import unnamed.MinutePickerDialog
import unnamed.NotConnectedException
import unnamed.Navigator
import unnamed.ResponseTimeoutException
import unnamed.TimeChooseDialog
import unnamed.TipDialog
import unnamed.ToastUtil

class TimerChooseActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {

    /**
     * Main-thread coroutine scope for the save work; onRelease cancels it, so a pending write
     * stops when the screen is released.
     */
    private val scope = MainScope()
    /**
     * Labels of the form "N mins" built in loadData and offered by the end-time picker;
     * onEndTimeClick parses the chosen label back into a number.
     */
    private val minuteOptions = arrayListOf<String>()
    /**
     * Read from the intent. It picks which time row is shown and whether saving shows a tip dialog
     * instead of the loading indicator.
     */
    private var sku: String ?= null
    override fun getLayoutId(): Int = R.layout.activity_timer_choose

    override fun initView() {
        findViewById<ConstraintLayout>(R.id.timerChooseTimeDefault).setOnClickListener { onDefaultTimeClick(it) }
        findViewById<CheckBox>(R.id.timer_choose_week_mon).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.timer_choose_week_tue).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.timer_choose_week_wed).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.timer_choose_week_thu).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.timer_choose_week_fri).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.timer_choose_week_sat).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.timer_choose_week_sun).setOnCheckedChangeListener(this)
        findViewById<Button>(R.id.timer_choose_week_save_bt).setOnClickListener { onSaveClick(it) }
        findViewById<RadioGroup>(R.id.timerChooseTimeModeGroup).setOnCheckedChangeListener { group, checkedId -> onModeChanged(group, checkedId) }
        findViewById<ConstraintLayout>(R.id.timerStartTimeLayout).setOnClickListener { onStartTimeClick(it) }
        findViewById<ConstraintLayout>(R.id.timerEndTimeLayout).setOnClickListener { onEndTimeClick(it) }
        findViewById<ValueComapttSeekBar>(R.id.timerLastBrightnessSeekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only the label follows the slider while it moves. The record is updated in
            // onStopTrackingTouch, so setting progress from code in loadData never writes back
            // into timerBean.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.timerLastBrightnessValue).setText("${progress}%")
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                findViewById<TextView>(R.id.timerLastBrightnessValue).setText("${seekBar?.progress}%")
                timerBean.brightness = findViewById<ValueComapttSeekBar>(R.id.timerLastBrightnessSeekbar).progress
            }

        })
    }

    private lateinit var timerBean: TimerBean
    private lateinit var bleDevice: BleDevice
    override fun loadData() {
        // Both casts throw if the extra is missing or has another type, so the caller must supply
        // "TimeBean" and "BleDevice".
        timerBean = intent.getSerializableExtra("TimeBean") as TimerBean
        bleDevice = intent.getParcelableExtra<Parcelable>("BleDevice")!! as BleDevice
        sku = intent.getStringExtra("sku")
        // Without a sku, or for E4F01 devices, the mode picker is shown instead of the plain time row
        if (sku == null || sku!!.contains("E4F01")){
            findViewById<ConstraintLayout>(R.id.timerChooseTimeModeLayout).visibility = View.VISIBLE
        }else{
            findViewById<ConstraintLayout>(R.id.timerChooseTimeDefault).visibility = View.VISIBLE
        }
        // Pads each part to two digits. For example, h=7 and m=5 show as "07 : 05" on both the
        // default row and the start row.
        var hourStr = if (timerBean.h < 10) {
            "0${timerBean.h}"
        } else {
            "${timerBean.h}"
        }
        var minuteStr = if (timerBean.m < 10) {
            "0${timerBean.m}"
        } else {
            "${timerBean.m}"
        }
        findViewById<TextView>(R.id.timer_choose_time_tv).setText("${hourStr} : ${minuteStr}")
        findViewById<TextView>(R.id.timerStartTimeGotoTv).setText("${hourStr} : ${minuteStr}")
        if (timerBean.action) {
            setTitle(getString(R.string.timer_on))
            findViewById<RadioButton>(R.id.timerChooseTimeModeOther).setText(getString(R.string.wake_up_mode))
            findViewById<TextView>(R.id.timerChooseTimeModeOtherTip).setText(getString(R.string.tip_timer_week_up))
            findViewById<TextView>(R.id.timerChooseTimeModeDefaultTip).setText(getString(R.string.tip_def_timer_open))
            findViewById<TextView>(R.id.timerLastBrightness).setText(getString(R.string.final_brightness))
            // Turn-on timers offer 10 to 60 minutes in steps of 5 (index 2 gives 10, index 12
            // gives 60), which makes 11 entries.
            for (index in 2..12){
                minuteOptions.add("${index * 5} mins")
            }
        } else {
            setTitle(getString(R.string.timer_off))
            findViewById<RadioButton>(R.id.timerChooseTimeModeOther).setText(getString(R.string.sleep_mode))
            findViewById<TextView>(R.id.timerChooseTimeModeOtherTip).setText(getString(R.string.tip_timer_sleep))
            findViewById<TextView>(R.id.timerChooseTimeModeDefaultTip).setText(getString(R.string.tip_def_timer_close))
            findViewById<TextView>(R.id.timerLastBrightness).setText(getString(R.string.initial_brightness))
            // Turn-off timers offer 10 to 120 minutes in steps of 5, which makes 23 entries.
            for (index in 2..24){
                minuteOptions.add("${index * 5} mins")
            }
        }
        // Day numbers run from 1 for Monday to 7 for Sunday, and any other value is ignored. These
        // setChecked calls also reach onCheckedChanged, but its isPressed check keeps the mask
        // unchanged.
        for (dayIndex in timerBean.dayMask) {
            when(dayIndex){
                1->findViewById<CheckBox>(R.id.timer_choose_week_mon).setChecked(true)
                2->findViewById<CheckBox>(R.id.timer_choose_week_tue).setChecked(true)
                3->findViewById<CheckBox>(R.id.timer_choose_week_wed).setChecked(true)
                4->findViewById<CheckBox>(R.id.timer_choose_week_thu).setChecked(true)
                5->findViewById<CheckBox>(R.id.timer_choose_week_fri).setChecked(true)
                6->findViewById<CheckBox>(R.id.timer_choose_week_sat).setChecked(true)
                7->findViewById<CheckBox>(R.id.timer_choose_week_sun).setChecked(true)
            }
        }
        // Mode 0 is a single time point. Mode 1 adds an end duration and a brightness value. For
        // any other value the radio group and rows stay as the layout left them.
        when(timerBean.mode){
            0->{
                // If the group listener from initView is already set, checking the button here
                // also runs onModeChanged for the same mode. For mode 0 that path also sets
                // timerBean.time to 10.
                findViewById<RadioButton>(R.id.timerChooseTimeModeDefault).setChecked(true)
                findViewById<TextView>(R.id.timerStartTime).setText(getString(R.string.time))
                findViewById<TextView>(R.id.timerChooseTimeModeDefaultTip).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.timerEndTimeLayout).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.timerLastBrightnessLayout).visibility = View.GONE
            }
            1->{
                findViewById<RadioButton>(R.id.timerChooseTimeModeOther).setChecked(true)
                findViewById<TextView>(R.id.timerStartTime).setText(getString(R.string.start_time))
                findViewById<TextView>(R.id.timerChooseTimeModeOtherTip).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.timerEndTimeLayout).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.timerLastBrightnessLayout).visibility = View.VISIBLE
            }
        }

        // A stored time of 0 is shown as "10 mins", but the record keeps 0 until the user picks a
        // value or switches mode.
        findViewById<TextView>(R.id.timerEndTimeGotoTv).setText(if (timerBean.time == 0) "10 mins" else "${timerBean.time} mins")
        findViewById<ValueComapttSeekBar>(R.id.timerLastBrightnessSeekbar).progress = timerBean.brightness
        findViewById<TextView>(R.id.timerLastBrightnessValue).setText("${timerBean.brightness}%")
    }

    override fun initListener() {
    }


    override fun onRelease() {
        scope.cancel()
    }
    /**
     * Keeps timerBean.dayMask in step with the seven weekday boxes.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only real taps count. Boxes checked from code are not pressed, so the setChecked calls
        // in loadData leave the mask untouched.
        if (!buttonView.isPressed){
            return
        }
        val week:Int = when(buttonView.id){
            R.id.timer_choose_week_mon->{1}
            R.id.timer_choose_week_tue->{2}
            R.id.timer_choose_week_wed->{3}
            R.id.timer_choose_week_thu->{4}
            R.id.timer_choose_week_fri->{5}
            R.id.timer_choose_week_sat->{6}
            R.id.timer_choose_week_sun->{7}
            else -> {0}
        }
        // The mask stays free of duplicates and sorted. For example, checking Wednesday (3) with
        // [1, 5] gives [1, 3, 5], and unchecking it again gives [1, 5].
        if (week != 0){
            if (isChecked){
                if (!timerBean.dayMask.contains(week)){
                    timerBean.dayMask.add(week)
                }
            }else{
                if (timerBean.dayMask.contains(week)){
                    timerBean.dayMask.remove(week)
                }
            }
            timerBean.dayMask.sort()
        }
    }



    /**
     * Changes only timerBean.h and timerBean.m and the default row label. onStartTimeClick writes
     * the same two fields, so both rows share one time value.
     */
    fun onDefaultTimeClick(view: View) {
        TimeChooseDialog.Builder(this).apply {
            setTime(timerBean.h, timerBean.m)
            setOnTimeSelectedListener(object : TimeChooseDialog.OnTimeSelectedListener {
                override fun onTimeSelected(hour: Int, minute: Int) {
                    timerBean.h = hour
                    timerBean.m = minute
                    var hourStr = if (timerBean.h < 10) {
                        "0${timerBean.h}"
                    } else {
                        "${timerBean.h}"
                    }
                    var minuteStr = if (timerBean.m < 10) {
                        "0${timerBean.m}"
                    } else {
                        "${timerBean.m}"
                    }
                    findViewById<TextView>(R.id.timer_choose_time_tv).setText("${hourStr} : ${minuteStr}")
                }
            })
        }.create().show()
    }

    /**
     * The first main-thread step shows either the tip dialog (for the listed skus) or the loading
     * indicator. The BLE write then runs on the IO dispatcher, and every later UI change switches
     * back to Main.
     */
    fun onSaveClick(view: View) {
        scope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                val ableMode = listOf<String>("E4B08", "E4B09", "E5A01", "E5A02").any {
                    sku != null && sku!!.contains(it)
                }
                if (ableMode) {
                    TipDialog.Builder(this@TimerChooseActivity).apply {
                        setTitle(getString(R.string.tip_title))
                        setMessage(getString(R.string.tip_open_timer))
                        setConfirmOnly(true)
                        setConfirmText(getString(R.string.confirm))
                    }.create().show()
                } else {
                    showLoading(getString(R.string.tip_loading))
                }
            }
            try {
                // The record is marked enabled before the write, so the object posted on EventBus
                // carries enable = true.
                timerBean.enable = true
                // The second argument is 0 for a turn-on timer (action true) and 1 for a turn-off
                // timer.
                BleProtocolService.getInstance().writeTimer(bleDevice, if (timerBean.action) 0 else 1, timerBean)
                // Posts the same timerBean object this screen has been editing, so subscribers get
                // the latest weekdays, mode, time and brightness.
                EventBus.getDefault().post(timerBean)
                withContext(Dispatchers.Main) {
                    hideLoading()
                    // The sku check is repeated here so those skus, which already saw the tip
                    // dialog, get no success toast.
                    val ableMode = listOf<String>("E4B08", "E4B09", "E5A01", "E5A02").any {
                        sku != null && sku!!.contains(it)
                    }
                    if (!ableMode) {
                        ToastUtil.show(
                            this@TimerChooseActivity,
                            getString(R.string.top_save_successful)
                        )
                    }
                }
            } catch (e: NotConnectedException) {
                // After a lost connection the device link is closed and both the timer list
                // screens and this screen are finished before the toast.
                withContext(Dispatchers.Main) {
                    hideLoading()
                    BleProtocolService.getInstance().close(bleDevice)
                    Navigator.getInstance().finishActivities(TimerActivity::class.java)
                    Navigator.getInstance().finishActivity(this@TimerChooseActivity)
                    ToastUtil.show(
                        this@TimerChooseActivity,
                        getString(R.string.tip_disconnect)
                    )
                }
            } catch (e: ResponseTimeoutException) {
                // After a timeout the screen stays open, so the user can try saving again.
                withContext(Dispatchers.Main) {
                    hideLoading()
                    ToastUtil.show(
                        this@TimerChooseActivity,
                        getString(R.string.tip_timout)
                    )
                }
            }
        }
    }

    /**
     * Same time picker as the default row, but it refreshes the start-time label used by the mode
     * layout.
     */
    fun onStartTimeClick(view: View) {
        TimeChooseDialog.Builder(this).apply {
            setTime(timerBean.h, timerBean.m)
            setOnTimeSelectedListener(object : TimeChooseDialog.OnTimeSelectedListener {
                override fun onTimeSelected(hour: Int, minute: Int) {
                    timerBean.h = hour
                    timerBean.m = minute
                    var hourStr = if (timerBean.h < 10) {
                        "0${timerBean.h}"
                    } else {
                        "${timerBean.h}"
                    }
                    var minuteStr = if (timerBean.m < 10) {
                        "0${timerBean.m}"
                    } else {
                        "${timerBean.m}"
                    }
                    findViewById<TextView>(R.id.timerStartTimeGotoTv).setText("${hourStr} : ${minuteStr}")
                }
            })
        }.create().show()
    }

    /**
     * Offers the minuteOptions built in loadData and stores the chosen length in timerBean.time.
     */
    fun onEndTimeClick(view: View) {
        MinutePickerDialog.Builder(this).apply {
            setOptions(minuteOptions)
            setCurrentValue("${timerBean.time} min")
            setListener(object :MinutePickerDialog.OnMinuteSelectedListener{
                override fun onMinuteSelected(min: String) {
                    findViewById<TextView>(R.id.timerEndTimeGotoTv).setText(min)
                    // Strips spaces and the "mins" suffix before parsing. For example, "25 mins"
                    // becomes "25mins", then "25", then 25.
                    timerBean.time =  min.replace(" ", "").replace("mins", "").toInt()
                }
            })
        }.create().show()
    }

    /**
     * Switches the record's mode and shows the matching rows. Choosing the default mode also
     * resets the duration to 10, the smallest offered value. The other mode keeps whatever
     * duration was already stored.
     */
    fun onModeChanged(radioGroup: RadioGroup, checkId: Int) {
        if (checkId == R.id.timerChooseTimeModeDefault) {
            timerBean.mode = 0
            timerBean.time = 10
            findViewById<TextView>(R.id.timerChooseTimeModeDefaultTip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.timerChooseTimeModeOtherTip).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.timerEndTimeLayout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.timerLastBrightnessLayout).visibility = View.GONE
            // In default mode the start row is labelled as a plain time, because the end-time and
            // brightness rows are hidden.
            findViewById<TextView>(R.id.timerStartTime).setText(getString(R.string.time))
        } else if (checkId == R.id.timerChooseTimeModeOther) {
            timerBean.mode = 1
            findViewById<TextView>(R.id.timerChooseTimeModeDefaultTip).visibility = View.GONE
            findViewById<TextView>(R.id.timerChooseTimeModeOtherTip).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.timerEndTimeLayout).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.timerLastBrightnessLayout).visibility = View.VISIBLE
            // The other mode shows the end-time and brightness rows, so the first row is labelled
            // as a start time.
            findViewById<TextView>(R.id.timerStartTime).setText(getString(R.string.start_time))
        }
    }

}

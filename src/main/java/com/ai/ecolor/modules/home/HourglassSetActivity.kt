/*
 * Lets the user edit a countdown record (duration, brightness, background and content colors)
 * received through the intent, then write it to a BLE device. loadData reads the record and device
 * from the intent extras and fills the views. Each listener then changes that same bean in place.
 * Saving sets the bean's status to 1 and asks for confirmation. openHourglass then writes the bean
 * on an IO coroutine in the MainScope, switching to the main thread for navigation, toasts and
 * hiding the loading indicator. onRelease cancels that scope.
 */
package com.ai.ecolor.modules.home

import android.content.DialogInterface
import android.graphics.Color
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.home.dialog.ColorSelectedDialog
import com.ai.ecolor.protocol.bean.HourglassBean
import com.clj.fastble.data.BleDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService
import unnamed.Navigator
import unnamed.NotConnectedException
import unnamed.TipDialog
import unnamed.WheelPickerDialog
import unnamed.ResponseTimeoutException
import unnamed.ToastUtil

class HourglassSetActivity : BaseActivity() {
    /**
     * Read from the intent in loadData; passed unchanged to writeHourglass and, on disconnect, to
     * close.
     */
    private var device: BleDevice? = null
    /**
     * Filled with "1 mins" through "120 mins" in loadData. showTimePicker parses the chosen entry
     * back to an Int, so entries must keep the "<number> mins" form.
     */
    val timeOptions = mutableListOf<String>()
    /**
     * The single record every picker edits. The listeners' safe calls do nothing while it is null,
     * but loadData dereferences it with !!.
     */
    private var bean: HourglassBean? = null
    /**
     * Owns the write coroutine; onRelease cancels it, so a pending write is abandoned when the
     * screen is released.
     */
    private val scope: CoroutineScope = MainScope()

    override fun getLayoutId() = R.layout.activity_set_hourglass

    override fun initView() {
        setTitle(getString(R.string.hourglass_countdown))
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.countDownTipTimeGoto).setOnClickListener{
            showTimePicker()
        }
        findViewById<SeekBar>(R.id.countDownTipTimeBrightnessSeekbar)
            .setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Updates the label on every progress change; the bean is only updated when
                    // the drag ends.
                    findViewById<TextView>(R.id.countDownTipTimeBrightnessValue).text = "$progress%"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    findViewById<TextView>(R.id.countDownTipTimeBrightnessValue).text = "${seekBar?.progress}%"
                    // Stores the final slider position, so the written brightness is where the
                    // thumb was released.
                    bean?.brightness = seekBar?.progress!!
                }
            })
        findViewById<RelativeLayout>(R.id.countDownTipBgColorGoto).setOnClickListener{
            showBgColorPicker()
        }
        findViewById<RelativeLayout>(R.id.countDownTipContentColorGoto).setOnClickListener{
            showContentColorPicker()
        }
        findViewById<Button>(R.id.countDownTipSave).setOnClickListener{
            // Set before the dialog appears, so it stays 1 even if the dialog is cancelled.
            bean?.status = 1
            val builder = TipDialog.Builder(this)
            builder.setTitle(getString(R.string.tip_title))
            builder.setMessage(getString(R.string.tip_open_timer))
            builder.setCancelable(true)
            builder.setPositiveButton(getString(R.string.confirm), object: TipDialog.OnClickListener {
                override fun onClick(dialog: DialogInterface) {
                    openHourglass()
                }
            })
            builder.create().show()
        }
    }

    private fun openHourglass(){
        // The BLE write runs off the main thread; each UI call afterwards is wrapped in
        // withContext(Dispatchers.Main).
        scope.launch(Dispatchers.IO) {
            try {
                BleProtocolService
                    .getInstance()
                    .writeHourglass(device, bean)
                withContext(Dispatchers.Main){
                    // On success, HourglassActivity is opened and this screen finished before the
                    // toast is shown.
                    Navigator.getInstance().navigateTo(HourglassActivity::class.java)
                    finish()
                    withContext(Dispatchers.Main){
                        ToastUtil.show(this@HourglassSetActivity, getString(R.string.top_save_successful))
                        hideLoading()
                    }
                }
            } catch (e: NotConnectedException){
                // A lost connection closes the device, opens TimerActivity and calls finishTo with
                // this activity.
                withContext(Dispatchers.Main){
                    hideLoading()
                    BleProtocolService.getInstance().close(device)
                    Navigator.getInstance().navigateTo(TimerActivity::class.java)
                    Navigator.getInstance().finishTo(this@HourglassSetActivity)
                    ToastUtil.show(this@HourglassSetActivity, getString(R.string.tip_disconnect))
                }
            } catch (e: ResponseTimeoutException){
                // A timeout only hides the loading indicator and shows a toast, so the user stays
                // here with the edits kept.
                withContext(Dispatchers.Main){
                    hideLoading()
                    ToastUtil.show(this@HourglassSetActivity, getString(R.string.tip_timout))
                }
            }
        }
    }

    private fun showTimePicker(){
        val time = bean?.time
        val builder = WheelPickerDialog.Builder(this)
        builder.setData(timeOptions)
        builder.setTitle("$time mins")
        builder.setOnSelectListener(object: WheelPickerDialog.OnSelectListener{
            override fun onSelect(min: String) {
                findViewById<TextView>(R.id.countDownTipTimeText).text = min
                // Example: "45 mins" becomes "45mins" after removing spaces, then "45", then 45.
                bean?.time = min.replace(" ", "")
                    .replace("mins", "").toInt()
            }
        })
        builder.create().show()
    }

    private fun showBgColorPicker(){
        ColorSelectedDialog(this, object: ColorSelectedDialog.ColorPickListener{
            override fun onColorPicked(colorInt: Int) {
                // Split the picked color into its RGB components
                val r = (colorInt and 0xff0000) shr 16
                val g = (colorInt and 0x00ff00) shr 8
                val b = (colorInt and 0x0000ff)
                // Example: 0xFF3366CC gives r = 51, g = 102, b = 204. The masks drop the alpha
                // byte, so only RGB reaches the bean.
                bean?.bgR = r
                bean?.bgG = g
                bean?.bgB = b
                // The swatch is tinted with the full picked int, alpha included.
                findViewById<ImageView>(R.id.countDownBgColorImg).setColorFilter(colorInt)
            }
        }).show()
    }

    private fun showContentColorPicker(){
        ColorSelectedDialog(this, object: ColorSelectedDialog.ColorPickListener{
            override fun onColorPicked(colorInt: Int) {
                // Split the picked color into its RGB components
                val r = (colorInt and 0xff0000) shr 16
                val g = (colorInt and 0x00ff00) shr 8
                val b = (colorInt and 0x0000ff)
                // Same split as for the background color, stored in the content fields that
                // loadData rebuilds with Color.rgb.
                bean?.contentR = r
                bean?.contentG = g
                bean?.contentB = b
                findViewById<ImageView>(R.id.countDownContentColorImg).setColorFilter(colorInt)
            }
        }).show()
    }

    override fun loadData() {
        // These extra keys must match the ones the starting screen uses, or the values read here
        // are null.
        bean = intent.getParcelableExtra("HourglassBean")
        device = intent.getParcelableExtra("BleDevice")
        val canOpen = intent.getBooleanExtra("canOpen", true)
        val isPowerDevice = intent.getBooleanExtra("isPowerDevice", false)
        for(i in 1..120){
            timeOptions.add("$i mins")
        }
        // Shown as "<time>mins" without a space, unlike the picker entries.
        findViewById<TextView>(R.id.countDownTipTimeText).text = "${bean?.time}mins"
        findViewById<SeekBar>(R.id.countDownTipTimeBrightnessSeekbar)
            .progress = bean?.brightness!!
        findViewById<TextView>(R.id.countDownTipTimeBrightnessValue)
            .text = "${bean?.brightness!!}%"
        findViewById<ImageView>(R.id.countDownBgColorImg)
            .setColorFilter(Color.rgb(bean?.bgR!!, bean?.bgG!!, bean?.bgB!!))
        findViewById<ImageView>(R.id.countDownContentColorImg)
            .setColorFilter(Color.rgb(bean?.contentR!!, bean?.contentG!!, bean?.contentB!!))
    }

    override fun onRelease() {
        // Once cancelled, the scope can launch no further writes.
        scope.cancel()
    }
}

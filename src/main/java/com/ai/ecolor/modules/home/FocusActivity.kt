/*
 * Lets the user view and change a Bluetooth device's focus and rest durations. loadData reads the
 * current values from the device on a background coroutine into mFocusTimeBean and shows them.
 * Tapping either row opens a wheel picker whose choice is parsed back into that same bean, and the
 * confirm button writes the bean to the device, posts it on the EventBus and closes the screen. A
 * lost connection closes the device link and finishes the activity, while a response timeout only
 * shows a toast. All coroutines run in one MainScope that onRelease cancels.
 */
package com.ai.ecolor.modules.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.protocol.bean.FocusTimeBean
import com.clj.fastble.data.BleDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import unnamed.BleProtocolService
import unnamed.Navigator
import unnamed.NotConnectedException
import unnamed.ResponseTimeoutException
import unnamed.ToastUtil
import unnamed.WheelPickerDialog

class FocusActivity : BaseActivity() {

    /**
     * Set from the "BleDevice" extra in initView; every read and write below uses it, so initView
     * has to run first.
     */
    private lateinit var mDevice: BleDevice
    /**
     * Taken from the "guid" extra and only passed on to the record screen.
     */
    lateinit var mGuid: String
    private val scope = MainScope()
    /**
     * Picker labels built in initView, in the same "<n> min" form that updateTimeViews and the
     * pickers parse.
     */
    private val focusTimeOptions: MutableList<String> = mutableListOf()
    private val restTimeOptions: MutableList<String> = mutableListOf()

    override fun initView() {
        setTitle(getString(R.string.focus))
        // The record icon opens the focus history for mGuid.
        setMenuIcon(R.mipmap.icon_record, {openFocusData(this@FocusActivity,it)})
        mDevice = intent.getParcelableExtra("BleDevice")!!
        mGuid = intent.getStringExtra("guid")!!
        // Builds 24 labels in 5-minute steps, from "5 min" up to "120 min".
        for (i in 1..24) {
            focusTimeOptions.add("${i*5} min")
        }
        // Builds 12 labels, from "5 min" up to "60 min".
        for (i in 1..12) {
            restTimeOptions.add("${i*5} min")
        }
    }

    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.focusTimeLayout).setOnClickListener { onFocusTimeClick(this@FocusActivity,it) }
        findViewById<ConstraintLayout>(R.id.restTimeLayout).setOnClickListener { onRestTimeClick(this@FocusActivity,it) }
        findViewById<Button>(R.id.focusTimeConfirm).setOnClickListener { saveFocusTime(it) }
    }

    private fun updateTimeViews(){
        // Writes the values in the same "<n> min" form as the picker labels, so the shown text and
        // the preselected wheel entry match.
        findViewById<TextView>(R.id.focusTimeValue).text ="${mFocusTimeBean.focusTime} min"
        findViewById<TextView>(R.id.restTimeValue).text ="${mFocusTimeBean.resetTime} min"
    }

    private fun readAllData() {
        // The BLE read blocks, so it runs on IO, and each UI step switches back to Main.
        scope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                showLoading(getString(R.string.tip_loading))
            }
            try {
                // If this throws, mFocusTimeBean stays unset, so the pickers and the confirm
                // button keep doing nothing.
                mFocusTimeBean = BleProtocolService.getInstance().readFocusTime(mDevice)
                withContext(Dispatchers.Main) {
                    hideLoading()
                    updateTimeViews()
                }
            } catch (e: NotConnectedException) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    // On a lost connection the link is closed and the screen left, because nothing
                    // here can be read or saved.
                    BleProtocolService.getInstance().close(mDevice)
                    Navigator.getInstance().finishActivity(this@FocusActivity)
                }
            } catch (e: ResponseTimeoutException) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    // A timeout keeps the screen open with no values, so the user can only go back
                    // or reopen it to retry.
                    ToastUtil.show(this@FocusActivity, getString(R.string.tip_timout))
                }
            }
        }
    }

    override fun loadData() {
        readAllData()
    }

    override fun onRelease() {
        // Cancelling the scope skips the pending Main steps of any unfinished read or write once
        // the screen is released.
        scope.cancel()
        EventBus.getDefault().unregister(this)
    }



    override fun getLayoutId(): Int = R.layout.activity_focus

    companion object {
        /**
         * initView needs non-null "BleDevice" and "guid" extras, so callers must pass both.
         */
        fun start(context: Context, bleDevice: BleDevice?, deviceSkuEntity: DeviceSkuEntity.ProductBean.SkuListBean?, guid: String) {
            context.startActivity(Intent(context, FocusActivity::class.java)
                .putExtra("BleDevice", bleDevice)
                .putExtra("deviceSku", deviceSkuEntity)
                .putExtra("guid", guid)
            )
        }
    }

    /**
     * Set only by readAllData after a successful read; the picker clicks and the confirm button
     * read it, so they do nothing until a read has finished successfully.
     */
    private lateinit var mFocusTimeBean: FocusTimeBean

    private fun saveFocusTime(view: View) {
        if (!::mFocusTimeBean.isInitialized) return
        // Writes the edited bean. On success the same object is posted to EventBus subscribers
        // before the screen finishes.
        scope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                showLoading(getString(R.string.tip_loading))
            }
            try {
                BleProtocolService.getInstance()
                    .writeFocusTime(mDevice, mFocusTimeBean)
                withContext(Dispatchers.Main) {
                    hideLoading()
                    EventBus.getDefault().post(mFocusTimeBean)
                    ToastUtil.show(this@FocusActivity, getString(R.string.top_save_successful))
                    Navigator.getInstance().finishActivity(this@FocusActivity)
                }
            } catch (e: NotConnectedException) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    BleProtocolService.getInstance().close(mDevice)
                    Navigator.getInstance().finishActivity(this@FocusActivity)
                }
            } catch (e: ResponseTimeoutException) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    ToastUtil.show(this@FocusActivity, getString(R.string.tip_timout))
                }
            }
        }
    }

    /**
     * Picker choices change only the in-memory bean and the label; nothing reaches the device
     * until confirm.
     */
    private fun onFocusTimeClick(context: Context,view: View) {
        if (!::mFocusTimeBean.isInitialized) return
        val currentTime = mFocusTimeBean.focusTime
        val wheelViewDialog = WheelPickerDialog.Builder(this)
        wheelViewDialog.setData(focusTimeOptions)
        wheelViewDialog.setSelected("$currentTime min")
        wheelViewDialog.setOnSelectListener(object : WheelPickerDialog.OnSelectListener {
            override fun onSelect(min: String) {
                findViewById<TextView>(R.id.focusTimeValue).text = min
                // "25 min" -> 25
                mFocusTimeBean.focusTime = min.replace(" ","").replace("min","").toInt()
            }
        })
        wheelViewDialog.create().show()
    }

    private fun onRestTimeClick(context: Context,view: View) {
        if (!::mFocusTimeBean.isInitialized) return
        val currentTime = mFocusTimeBean.resetTime
        val wheelViewDialog = WheelPickerDialog.Builder(this)
        wheelViewDialog.setData(restTimeOptions)
        wheelViewDialog.setSelected("$currentTime min")
        wheelViewDialog.setOnSelectListener(object : WheelPickerDialog.OnSelectListener {
            override fun onSelect(min: String) {
                findViewById<TextView>(R.id.restTimeValue).text = min
                // Same parsing as the focus picker: "35 min" becomes "35min", then "35", then 35.
                mFocusTimeBean.resetTime = min.replace(" ","").replace("min","").toInt()
            }
        })
        wheelViewDialog.create().show()
    }

    private fun openFocusData(context: Context,view: View){
        // Opens the history screen for this device's guid.
        FocusDataActivity.start(context,mGuid)
    }

}

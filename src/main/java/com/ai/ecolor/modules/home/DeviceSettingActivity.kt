/*
 * Settings screen for one stored device: it shows the device's alias, SKU and version/UUID
 * details, and lets the user rename it, delete it, open Wi-Fi re-setup and, for some SKUs, switch
 * the temperature unit over BLE. initView reads the SKU from the intent, initListener wires the
 * views, and loadData fills the fields from the inherited mDevice. Renaming and deleting share one
 * pattern: when the user is logged in and the device has a guid, the server call runs first and
 * the local database change is chained after it with flatMap; otherwise only the local change
 * runs. A rename changes mDevice.alias before saving, and previousAlias lets it be rolled back if
 * the save fails.
 */
package com.ai.ecolor.modules.home

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.ai.ecolor.R
import com.ai.ecolor.db.BDeviceManager
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.message.ChangeAliasMessageEvent
import com.ai.ecolor.modules.home.message.EventWifiChangeName
import com.ai.ecolor.modules.home.mode.ModeControlActivity
import com.ai.ecolor.modules.home.wifi.WifiRestSetUpNetActivity
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestDevice
import com.ai.ecolor.net.bean.request.RequestReportDevice
import com.ai.ecolor.protocol.bean.EventBDevice
import com.ai.ecolor.protocol.bean.ModeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import unnamed.BleProtocolService
import com.trello.rxlifecycle4.android.ActivityEvent
import unnamed.TipDialog
import unnamed.ApiService
import unnamed.DeviceTypeLabels
import unnamed.Logger
import unnamed.Navigator
import unnamed.checkResponseStatus
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.SettingsStore
import unnamed.ToastUtil
import unnamed.UserManager

class DeviceSettingActivity : BaseBleOperationActivity() {
    /**
     * SKU bean passed by start under "deviceSku". It may be null, and then it is handed on as null
     * to the Wi-Fi setup screen.
     */
    private var sku: DeviceSkuEntity.ProductBean.SkuListBean? = null
    /**
     * Alias held just before the latest rename attempt. updateDevice writes it back into mDevice
     * when the save returns false or errors.
     */
    private var previousAlias: String? = null
    override fun initView() {
        super.initView()
        setTitle(getString(R.string.device_setting))
        sku = intent.getParcelableExtra("deviceSku")
    }

    override fun initListener() {
        // A null sku makes the comparison null == true, which is false, so the temperature panel
        // stays hidden unless the SKU string contains E4B02.
        if (sku?.sku?.contains("E4B02")==true){
            setTemAndHumView()
        }
        findViewById<EditText>(R.id.etGroupName).visibility

        findViewById<EditText>(R.id.etGroupName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            // The clear icon is visible only while the name field holds at least one character, so
            // typing or clearing the text toggles it.
            override fun afterTextChanged(editable: Editable?) {
                if (findViewById<EditText>(R.id.etGroupName).getText()
                        .isNotEmpty()
                ) {
                    findViewById<ImageView>(R.id.setting_device_name_close).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.setting_device_name_close).visibility = View.GONE
                }
            }
        })
        findViewById<ImageView>(R.id.setting_device_name_close).setOnClickListener {
            findViewById<EditText>(R.id.etGroupName).setText("")
        }
        // Cancel resets the field to the stored alias. When the alias is null or empty it uses the
        // SKU, whereas loadData uses the BLE device name in that case.
        findViewById<TextView>(R.id.setting_device_cancel).setOnClickListener {
            if (mDevice!!.alias == null || mDevice!!.alias == "") {
                findViewById<EditText>(R.id.etGroupName).setText(mDevice!!.sku)
                findViewById<EditText>(R.id.etGroupName).clearFocus()
            } else {
                findViewById<EditText>(R.id.etGroupName).setText(mDevice!!.alias)
                findViewById<EditText>(R.id.etGroupName).clearFocus()
            }
        }
        // Does nothing when there is no underlying BLE device. If there is one, the Wi-Fi setup
        // opens only while that device is connected; otherwise a toast is shown.
        findViewById<ImageView>(R.id.ivWifiSettingMore).setOnClickListener {
            if (mDevice?.mDevice != null){
                if (BleProtocolService.getInstance().isDeviceConnected(mDevice!!.mDevice)){
                    WifiRestSetUpNetActivity.start(this@DeviceSettingActivity,mDevice,sku)
                }else{
                    ToastUtil.show(this@DeviceSettingActivity,getString(R.string.bluetooth_wifi_unavailable))
                }
            }
            
        }
        findViewById<TextView>(R.id.setting_device_confirm).setOnClickListener {
            // Whitespace-only names are rejected here, but a valid name is saved untrimmed, so "
            // Lamp " is stored with its spaces.
            if (findViewById<EditText>(R.id.etGroupName).text.toString().trim().isEmpty()) {
                ToastUtil.show(
                    this@DeviceSettingActivity, getString(
                        R.string.tip_change_failure
                    )
                )
                return@setOnClickListener
            }
            // The untrimmed text is compared with the current alias. A null alias never matches,
            // so any non-blank text passes on to the save.
            if (findViewById<EditText>(R.id.etGroupName).text.toString() == mDevice!!.alias) {
                ToastUtil.show(
                    this@DeviceSettingActivity, getString(
                        R.string.tip_change_same
                    )
                )
                return@setOnClickListener
            }
            // The alias is set on the shared device object before the save; if the save fails or
            // throws, the previous alias is put back.
            previousAlias = mDevice!!.alias
            mDevice!!.alias = findViewById<EditText>(R.id.etGroupName).text.toString()
            updateDevice()
        }
        // Deletion is confirmed through a dialog, and only its positive button calls deleteDevice.
        findViewById<Button>(R.id.setting_device_delete).setOnClickListener {
            val builder =
                TipDialog.Builder(this@DeviceSettingActivity)
            builder.setMessage(this@DeviceSettingActivity.getString(R.string.confirm_delete_devices))
            builder.setTitle(this@DeviceSettingActivity.getString(R.string.delete_device))
            builder.setPositiveButton(
                this@DeviceSettingActivity.getString(R.string.allow),
                object : TipDialog.OnClickListener {
                    override fun onClick(dialog: DialogInterface) {
                        deleteDevice()
                    }
                })
            builder.build().show()
        }
    }

    fun deleteDevice() {
        // The server is involved only when the user is logged in and the device has a non-empty
        // guid; otherwise the record is deleted locally only.
        val isLogin = UserManager.instance.isLoggedIn() && !mDevice?.guid.isNullOrEmpty()
        val pa = if (isLogin) {
            // Because of flatMap, the local delete runs only after the relieve request passes
            // checkResponseStatus. A failure there goes straight to the error handler, and the
            // local record is kept.
            ApiService.instance.relieveDevice(
                RequestDevice(
                    "relieve-device",
                    mDevice?.guid,
                    SettingsStore.getToken(this@DeviceSettingActivity)
                )
            ).checkResponseStatus(this.resources, this).flatMap { resp: Resp<*> ->
                BDeviceManager.deleteByMac(this, mDevice?.bleAdvName, mDevice?.mac)
            }
        } else {
            BDeviceManager.deleteByMac(this, mDevice?.bleAdvName, mDevice?.mac)
        }.subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        )
        // bindUntilEvent(PAUSE) disposes the subscription when the screen pauses, so a result
        // arriving after that shows no toast, posts no event and closes nothing.
        pa.compose(bindUntilEvent(ActivityEvent.PAUSE)).subscribe(
            { mSuccess: Boolean ->
                if (mSuccess) {
                    // The delete event is posted on both the server and the local-only path.
                    val device = mDevice
                    if (device != null) {
                        // The removal is broadcast as an EventBDevice with code 2 and the deleted
                        // device, for any screen that still shows it.
                        EventBus.getDefault().post(EventBDevice(2, device))
                    }
                    ToastUtil.show(
                        this@DeviceSettingActivity, getString(R.string.tip_delete_success)
                    )
                    // After a successful delete, every open ModeControlActivity is closed as well
                    // as this screen.
                    Navigator.getInstance()
                        .finishActivities(ModeControlActivity::class.java)
                    Navigator.getInstance()
                        .finishActivity(this@DeviceSettingActivity)
                } else {
                    ToastUtil.show(
                        this@DeviceSettingActivity, getString(R.string.tip_delete_failure)
                    )
                }
            }
        ) { e: Throwable ->
            ToastUtil.show(
                this@DeviceSettingActivity, e.message
            )
        }
    }

    /**
     * On ACTION_DOWN the keyboard is hidden when the focused view is an EditText and the touch
     * lands outside it. The event is still passed to super, so the tap reaches its target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isTouchOutsideEditText(v, ev)) {
                val im = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                if (im != null) {
                    assert(v != null)
                    // The keyboard is hidden through the window token of etGroupName, whichever
                    // EditText holds focus.
                    hideKeyboard()
                }
            }
            return super.dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev) || onTouchEvent(ev)
    }

    fun hideKeyboard() {
        val imm =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.etGroupName).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Returns true only for a non-null EditText whose window rectangle does not strictly contain
     * the touch point. Example: the field is at left 40, top 200 with size 300x60, so right is 340
     * and bottom is 260. A touch at (100,230) returns false and the keyboard stays; a touch at
     * (100,300) returns true. A touch exactly on an edge, such as x=40, counts as outside.
     */
    fun isTouchOutsideEditText(view: View?, event: MotionEvent): Boolean {
        if (view != null && view is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            val editText: EditText = view
            editText.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + view.getHeight()
            val right = left + view.getWidth()
            return if (event.x > left && event.x < right && event.y > top && event.y < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                false
            } else {
                true
            }
        }
        return false
    }

    private fun setTemAndHumView() {
        findViewById<ConstraintLayout>(R.id.cl_set_temperature).visibility = View.VISIBLE
        // The current unit is read once when the panel is shown. F is selected only when the first
        // byte, read as unsigned, equals 1; any other value, or an empty reply, selects C.
        execCommand(false,false){
            // 39: temperature/humidity mode command type
            val read = BleProtocolService.getInstance().readRawBytes(mDevice?.mDevice, 39)
            // The radio buttons are changed on the main dispatcher, because the read itself runs
            // inside the execCommand block.
            withContext(Dispatchers.Main){
                if (read.getOrNull(0)?.toUByte()?.toInt() == 1) {
                    findViewById<RadioButton>(R.id.tv_setF).isChecked = true
                } else {
                    findViewById<RadioButton>(R.id.tv_setC).isChecked = true
                }
            }
        }
        // Both buttons send the same value: whether F is checked at click time. A RadioButton
        // updates its checked state before its click listener runs, so the value reflects the tap.
        findViewById<RadioButton>(R.id.tv_setC).setOnClickListener {
            execCommand(true,true){
                BleProtocolService.getInstance().writeFlagAsync(mDevice?.mDevice, findViewById<RadioButton>(R.id.tv_setF).isChecked)
            }
        }
        findViewById<RadioButton>(R.id.tv_setF).setOnClickListener {
            execCommand(true,true){
                BleProtocolService.getInstance().writeFlagAsync(mDevice?.mDevice, findViewById<RadioButton>(R.id.tv_setF).isChecked)
            }
        }
    }

    fun updateDevice() {
        val isLogin = UserManager.instance.isLoggedIn() && !mDevice?.guid.isNullOrEmpty()
        // Same gating as deleteDevice: the alias is reported to the server first, and the local
        // update runs only after the response passes checkResponseStatus.
        val pa = if (isLogin) {
            ApiService.instance.reportDevice(
                RequestReportDevice.tranTo(
                    this,
                    mDevice!!
                )
            ).checkResponseStatus(this.resources, this)
                .flatMap { resp: Resp<*> ->
                    BDeviceManager.update(this, mDevice!!)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
        } else {
            // Local-only path: only the database record is updated, with no server report.
            BDeviceManager.update(this, mDevice!!).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }

        pa.subscribe(
            { bl ->
                if (bl) {
                    // On success the field loses focus, and the new alias is broadcast with the
                    // device through ChangeAliasMessageEvent.
                    findViewById<EditText>(R.id.etGroupName).clearFocus()
                    val name = mDevice!!.alias
                    EventBus.getDefault().post(
                        ChangeAliasMessageEvent(
                            name,
                            mDevice
                        )
                    )
                    ToastUtil.show(
                        this@DeviceSettingActivity,
                        getString(R.string.tip_change_success)
                    )
                } else {
                    ToastUtil.show(
                        this@DeviceSettingActivity,
                        getString(R.string.tip_change_failure)
                    )
                    // A false result from the update puts the pre-edit alias back on mDevice, so
                    // the in-memory object matches what was there before the attempt.
                    mDevice?.alias = previousAlias
                }
            }
        ) { e1: Throwable ->
            Logger.e(e1)
            // On error the exception is logged, the alias is rolled back, and the exception
            // message is shown.
            mDevice?.alias = previousAlias
            ToastUtil.show(this@DeviceSettingActivity, e1.message)
        }
    }

    override fun loadData() {
        val text = findViewById<EditText>(R.id.etGroupName) as EditText
        // A non-empty alias is shown first. Otherwise the field shows the BLE device's own name,
        // or nothing when there is no BLE device.
        if (mDevice?.alias != null && mDevice!!.alias != "") {
            text.setText(mDevice!!.alias)
        } else {
            text.setText(mDevice?.mDevice?.getName())
        }
        // Wi-Fi-type devices show the Wi-Fi group and take their versions and UUID from the device
        // record. Other devices hide that group and read cached values from SettingsStore, keyed
        // by bleAdvName.
        if (DeviceTypeLabels.isWifiType(mDevice?.type)) {
            findViewById<Group>(R.id.gWifi).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvHw).text = mDevice?.hwVersion
            findViewById<TextView>(R.id.tvUUID).text = mDevice?.localUUID
            findViewById<TextView>(R.id.tvSw).text = mDevice?.swVersion
        } else {
            findViewById<Group>(R.id.gWifi).visibility = View.GONE
            findViewById<TextView>(R.id.tvHw).text = SettingsStore.getHwVerData(this, mDevice?.bleAdvName)
            findViewById<TextView>(R.id.tvUUID).text = SettingsStore.getUuidVerData(this, mDevice?.bleAdvName)
            findViewById<TextView>(R.id.tvSw).text = SettingsStore.getSwVerData(this, mDevice?.bleAdvName)
        }
        findViewById<TextView>(R.id.setting_device_type_name).text=mDevice?.sku
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_setting
    }

    override fun onRelease() {

    }

    override fun onBleDataChanged(m: ModeBean) {
        super.onBleDataChanged(m)
        // Only EventWifiChangeName messages are handled here; every other message is left to the
        // base class.
        if (m is EventWifiChangeName) {
            updateWifiName(m)
        }
    }

    fun updateWifiName(name: EventWifiChangeName) {
        // The Wi-Fi name is copied only when the guids match. Two null guids also count as equal
        // here.
        if (mDevice?.guid == name.device?.guid) {
            if (mDevice != null) {
                mDevice!!.wifiName = name.device?.wifiName
            }
        }
    }


    companion object {
        /**
         * Puts the device under "mDevice" and the SKU under "deviceSku". initView reads only
         * "deviceSku"; either value may be null.
         */
        fun start(context: Context, d: BDevice?,sku: DeviceSkuEntity.ProductBean.SkuListBean?) {
            context.startActivity(
                Intent(
                    context,
                    DeviceSettingActivity::class.java
                ).putExtra("mDevice", d).putExtra("deviceSku",sku)
            )
        }
    }
}

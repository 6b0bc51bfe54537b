/*
 * Lets the user give a device an alias and then registers it. If a user is logged in, the device
 * is reported to the server; otherwise it is written locally through BDeviceManager. loadData
 * fills mDevice from the launching intent and shows its alias. The commit button copies the edited
 * text into mDevice.alias and calls commitDevice. Both branches end in an Observable<Boolean>:
 * success opens the mode control screen and closes this and the add-device screens, while errors
 * are logged and shown as a toast.
 */
package com.ai.ecolor.modules.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.BDeviceManager
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.mode.ModeControlActivity
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.net.bean.ReportDeviceEntity
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestReportDevice
import com.ai.ecolor.protocol.bean.EventBDevice
import kotlinx.android.synthetic.main.activity_bind_device.*
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import unnamed.ApiService
import io.reactivex.rxjava3.functions.Consumer
import org.greenrobot.eventbus.EventBus
import unnamed.Logger
import unnamed.Navigator
import io.reactivex.rxjava3.core.Observable
import unnamed.bindToActivity
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.SettingsStore
import unnamed.ToastUtil
import unnamed.UserManager

open class BindDeviceActivity : BaseActivity() {

    /** 待设置名称的设备 **/
    lateinit var mDevice: BDevice

    override fun initView() {
        setTitle(getString(R.string.bind_device))
        bind_device_name_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear button is shown only while the field holds text, so clearing the field
                // hides it again.
                if (bind_device_name_et.text.isNotEmpty()) {
                    bind_device_name_close.visibility = View.VISIBLE
                } else {
                    bind_device_name_close.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        bind_device_name_close.setOnClickListener { clearName(it) }

        bind_device_commit_bt.setOnClickListener {
            // Names that are empty or only whitespace are rejected. An accepted name is stored
            // untrimmed, so leading and trailing spaces are kept.
            if (bind_device_name_et.text.toString().trim() == "") {
                ToastUtil.showToast(this@BindDeviceActivity,
                        getString(R.string.tip_alias_can_not_null))
                return@setOnClickListener
            }
            with(mDevice) {
                alias = bind_device_name_et.text.toString()
            }
            commitDevice()
        }
    }

    /**
     * Open so subclasses can replace how the device is committed; the result always goes through
     * onBindResult or onBindError.
     */
    open fun commitDevice() {
        var o: Observable<Boolean>
        // 已登录时上报到服务器，否则只保存到本地
        if (UserManager.instance.isLoggedIn()) {
            val netO = ApiService.instance.run {
                reportDevice(RequestReportDevice.tranTo(this@BindDeviceActivity, mDevice))
            }
            // The request is bound to this activity's lifecycle, and flatMap turns any response
            // into true through handleReportResponse.
            o = netO.bindToActivity(this, this)
                    .flatMap { handleReportResponse(it) }
        } else {
            val localO = BDeviceManager.installOrUpdate(this, mDevice)
            // The local write stops when the activity pauses, so a write still running at PAUSE
            // delivers no result. Work runs on io and the result arrives on the main thread.
            o = localO.compose(bindUntilEvent(ActivityEvent.PAUSE))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
        o.subscribe(Consumer { result -> onBindResult(result) },
                Consumer { e -> onBindError(e) })
    }

    /**
     * Always emits true, even when data or guid is null; only a present guid is copied into
     * mDevice and broadcast as an EventBDevice with 1.
     */
    private fun handleReportResponse(resp: Resp<ReportDeviceEntity>): Observable<Boolean> {
        resp.data?.let {
            it.guid?.let { guid ->
                mDevice.guid = guid
                EventBus.getDefault().post(EventBDevice(1, mDevice))
            }
        }
        return Observable.just(true)
    }

    private fun onBindResult(result: Boolean?) {
        if (result!!) {
            startToModeActivity()

            // All AddDeviceActivity instances are finished along with this screen after the mode
            // screen is started.
            Navigator.getInstance().finishActivities(AddDeviceActivity::class.java)
            Navigator.getInstance().finishActivity(this)
        } else {
            ToastUtil.showToast(this, getString(R.string.tip_bind_error))
        }
    }

    private fun onBindError(e: Throwable) {
        Logger.error(e)
        ToastUtil.showToast(this, e.message)
    }

    /**
     * onBindResult passes neither argument, so the guid and localUUID extras are null on that
     * path.
     */
    fun startToModeActivity(guid: String? = null, localUUID: String? = null) {
        startActivity(Intent(this@BindDeviceActivity, ModeControlActivity::class.java).apply {
            val bundle = Bundle().apply {
                putParcelable("BDevice", mDevice)
            }

            // Lets the receiver unmarshal the Parcelable BDevice nested inside the Bundle extra.
            setExtrasClassLoader(BDevice::class.java.classLoader)
            putExtra("BDevice", bundle)
            putExtra("guid", guid)

            putExtra("localUUID", localUUID)
            var sku = getParcelableExtra<DeviceSkuEntity.ProductBean.SkuListBean>("deviceSku")
            if (sku == null) {
                // 在本地保存的 SKU 列表中查找与设备匹配的 SKU
                val deviceSku: DeviceSkuEntity? = SettingsStore.loadDeviceSku(this@BindDeviceActivity)
                // A missing saved SKU list is skipped. If several SKUs match, the last one wins,
                // and if none match, null is passed on.
                for (sko in deviceSku?.product.orEmpty()) {
                    for(sk2 in sko.skuList) {
                        if(sk2?.sku==mDevice.sku){
                            sku=sk2
                        }
                    }
                }
            }

            putExtra("deviceSku", sku)
        })
    }

    override fun initListener() {}

    override fun getLayoutId(): Int = R.layout.activity_bind_device

    override fun loadData() {
        // Falls back to an empty BDevice when the intent carries no device.
        mDevice = intent.getParcelableExtra("BDevice") ?: BDevice()
        bind_device_name_et.setText(mDevice.alias)
    }

    private fun clearName(v: View) {
        bind_device_name_et.setText("")
    }

    companion object {
        fun launch(context: Context, device: BDevice) {
            // The device is put directly as a Parcelable here, while startToModeActivity wraps it
            // in a Bundle under the same key.
            val intent = Intent(context, BindDeviceActivity::class.java).putExtra("BDevice", device)
            context.startActivity(intent)
        }
    }

    override fun onRelease() {}
}

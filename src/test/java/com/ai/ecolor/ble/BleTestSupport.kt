/*
 * Provides test helpers: an empty BaseActivity to host views, the application context, and
 * phone(). phone() sets up Lamp's phone and then starts the Bluetooth service and the device table
 * with the application.
 */
package com.ai.ecolor.ble

import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.BDeviceManager
import com.ai.ecolor.stub.lamp.Lamp
import org.robolectric.RuntimeEnvironment
import unnamed.BleProtocolService

/** Hosts a screen part (a page, a panel) in an activity of the app's kind; its own layout is covered by the part. */
class HostActivity : BaseActivity() {
    /**
     * Any layout will do here, because the tests replace the content.
     */
    override fun getLayoutId() = R.layout.view_simple_loading_gray
    override fun initView() {}
    override fun initListener() {}
    override fun loadData() {}
    override fun onRelease() {}
}

val app get() = RuntimeEnvironment.getApplication()

/** The phone with Bluetooth on, and the app's Bluetooth layer and lamp table started. */
fun phone() {
    Lamp.phone()
    BleProtocolService.getInstance().init(app)
    BDeviceManager.INSTANCE.init(app)
}

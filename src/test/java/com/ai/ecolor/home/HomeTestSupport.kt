/*
 * Helpers for the home-screen tests. They store a lamp in the local device database, register and
 * sign in an account through ApiService, ask the server for its device list, host a HomeFragment
 * in a Robolectric activity, and poll the UI for a list row or the next started activity.
 * serverLamps sends the token SettingsStore holds for app, so it is called after signIn. row and
 * next retry through Lamp.waitFor until the UI has caught up.
 */
package com.ai.ecolor.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.ble.HostActivity
import com.ai.ecolor.ble.app
import com.ai.ecolor.db.BDeviceManager
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.subfragment.HomeFragment
import com.ai.ecolor.net.bean.request.RequestDevice
import com.ai.ecolor.net.bean.request.RequestLogin
import com.ai.ecolor.net.bean.request.RequestRegister
import com.ai.ecolor.stub.lamp.Lamp
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import unnamed.ApiService
import unnamed.SettingsStore
import unnamed.UserManager

/**
 * Builds a BLE device record from the lamp's mac, advertised name and sku. It blocks on
 * installOrUpdate's first emission, so the record is stored before the caller goes on, and then
 * returns it.
 */
fun saveLamp(lamp: Lamp, alias: String) = BDevice().apply {
    this.alias = alias; mac = lamp.mac; bleAdvName = lamp.name; sku = lamp.sku; type = BDevice.TYPE_BLE
}.also { BDeviceManager.installOrUpdate(app, it).blockingFirst() }

/**
 * Registers with a fixed password, then logs in with the same e-mail and password and hands the
 * reply's data to UserManager. The !! fails the test when the login reply carries no data.
 */
fun signIn(email: String) {
    ApiService.instance.register(RequestRegister().apply { cmd = "register"; this.email = email; password = "secret12"; confirmpassword = "secret12" }).blockingFirst()
    UserManager.instance.saveLogin(ApiService.instance.login(RequestLogin().apply { cmd = "login"; this.email = email; password = "secret12" }).blockingFirst().data!!)
}

/**
 * Gives an empty list when the reply has no data or no device field.
 */
fun serverLamps() = ApiService.instance.queryDevice(RequestDevice("get-device", token = SettingsStore.getToken(app))).blockingFirst().data?.device.orEmpty()

/**
 * setup() takes the host activity through its start-up lifecycle. commitNow attaches the fragment
 * synchronously, so its view exists when this returns.
 */
fun home(): HomeFragment {
    val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    return HomeFragment().also { host.supportFragmentManager.beginTransaction().replace(android.R.id.content, it).commitNow() }
}

/** The list row showing [name], once it is there. */
fun HomeFragment.row(name: String): View {
    // Only the RecyclerView's attached children are scanned, so a row outside the laid-out area is
    // never found. The predicate keeps the last match in row, which the !! below relies on once
    // the wait has passed.
    var row: View? = null
    Lamp.waitFor("the row of $name") {
        row = requireView().findViewById<RecyclerView>(R.id.rv_devices).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_name).text == name }
        row != null
    }
    return row!!
}

/**
 * Takes and consumes the next started intent from Robolectric's queue. A different activity fails
 * the check, with the started component in the message.
 */
fun <T : Activity> Activity.next(cls: Class<T>): Intent {
    var started: Intent? = null
    Lamp.waitFor("${cls.simpleName} to start") { shadowOf(this).nextStartedActivity?.also { started = it } != null }
    check(started!!.component?.className == cls.name) { "started ${started!!.component}" }
    return started!!
}

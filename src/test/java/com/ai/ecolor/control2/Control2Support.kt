package com.ai.ecolor.control2

import android.app.Activity
import android.bluetooth.BluetoothGatt
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.ai.ecolor.stub.lamp.Lamp
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.BleProtocolService
import unnamed.ConnectCallback
import unnamed.Navigator
import unnamed.TopicCallback

/** Connects as the app does: link (sendTopicRequest), then notifications (connectWithCallback). */
fun connectLamp(lamp: Lamp): BleDevice {
    val service = BleProtocolService.getInstance()
    var ready: BleDevice? = null
    service.init(RuntimeEnvironment.getApplication())
    service.sendTopicRequest(lamp.mac, lamp.name, null, object : TopicCallback<Boolean> {
        override fun onStartConnect(isWifi: Boolean) {}
        override fun onConnected(device: BleDevice?, gatt: BluetoothGatt?, status: Int, type: Int) {
            // Notifications are set up only after the link reports connected.
            service.connectWithCallback(device, object : ConnectCallback {
                // ready is set only on success and the failure callbacks do nothing, so a failed
                // link leaves ready null and the wait below never succeeds.
                override fun onSuccess() { ready = device }
                override fun onFailure(exception: BleException?) {}
            })
        }
        override fun onConnectFail(device: BleDevice?, exception: BleException?, isWifi: Boolean) {}
        override fun onDisconnected(isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int, isWifi: Boolean) {}
    })
    Lamp.waitFor("the lamp's link") { ready != null }
    return ready!!
}

/** A lamp of [sku] on, linked and notifying as the control screen leaves it. */
fun linkLamp(sku: String, mac: String = "AA:BB:CC:00:07:01"): Pair<Lamp, BleDevice> {
    Lamp.phone()
    val lamp = Lamp(sku, mac).install()
    return lamp to connectLamp(lamp)
}

fun <T : Activity> launch(cls: Class<T>, device: BleDevice?, sku: String, extras: Intent.() -> Unit = {}): T =
    Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).apply {
        // extras runs last, so a test can add its own extras after the BleDevice and sku.
        putExtra("BleDevice", device); putExtra("sku", sku); extras()
    }).setup().get()

/** The activity this one started last, brought up. */
fun <T : Activity> Activity.started(cls: Class<T>): T {
    // The shadow hands out the next started intent. check fails, naming the started component, if
    // that intent is for another screen.
    val next = shadowOf(this).nextStartedActivity
    check(next.component?.className == cls.name) { "started ${next.component}" }
    return Robolectric.buildActivity(cls, next).setup().get()
}

/** A tap as a finger makes it (pressed while clicked, for listeners that check isPressed). */
fun View.tap() { isPressed = true; performClick(); isPressed = false }

/** A finger moving the bar to [progress] and letting go. */
fun SeekBar.slide(progress: Int) {
    val listener = shadowOf(this).onSeekBarChangeListener
    // The listener sees a touch start, then the new progress, then a release, so code that runs on
    // release reads the new value.
    listener.onStartTrackingTouch(this)
    this.progress = progress
    listener.onStopTrackingTouch(this)
}

/**
 * A depth-first search that includes the view itself; once a view matches, its own children are
 * not searched.
 */
fun <T : View> View.all(cls: Class<T>): List<T> = if (cls.isInstance(this)) listOf(cls.cast(this)!!)
    else (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(cls) } } ?: emptyList()

/** Closes the screens a test left open (each would still take the event bus's pushes meant for the next test's) and the links. */
fun unlink() {
    // Finishes the current screen again and again until the navigator has none left.
    while (Navigator.getInstance().currentActivity() != null) Navigator.getInstance().finishCurrentActivity()
    BleProtocolService.getInstance().close(null)
}

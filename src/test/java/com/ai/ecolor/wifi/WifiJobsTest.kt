package com.ai.ecolor.wifi

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.ble.app
import com.ai.ecolor.ble.phone
import com.ai.ecolor.control2.connectLamp
import com.ai.ecolor.control2.slide
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.home.next
import com.ai.ecolor.home.serverLamps
import com.ai.ecolor.home.signIn
import com.ai.ecolor.modules.home.mode.ModeControlActivity
import com.ai.ecolor.modules.home.wifi.WifiBindDeviceActivity
import com.ai.ecolor.modules.home.wifi.WifiBleConnectActivity
import com.ai.ecolor.modules.home.wifi.WifiRestSetUpNetActivity
import com.ai.ecolor.modules.home.wifi.WifiSetUpNetActivity
import com.ai.ecolor.net.bean.request.RequestReportDevice
import com.ai.ecolor.stub.lamp.Lamp
import com.ai.ecolor.stub.lamp.WifiLamp
import com.ai.ecolor.stub.mqtt.LocalBroker
import com.ai.ecolor.stub.server.StubServer
import com.ai.ecolor.control2.unlink
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowToast
import unnamed.ApiService
import unnamed.SettingsStore
import unnamed.UserManager

/** J15 add a Wi-Fi lamp, J16 change its network and the cloud light's music page (J28), through the Wi-Fi screens with the lamp stand-in, the broker and the stub server. */
@RunWith(RobolectricTestRunner::class)
class WifiJobsTest {
    companion object {
        private lateinit var broker: LocalBroker
        @BeforeClass @JvmStatic fun startBroker() { broker = LocalBroker.start() }
        @AfterClass @JvmStatic fun stopBroker() { broker.close() }
    }

    private lateinit var server: StubServer
    private val lamp get() = wifi.lamp
    private lateinit var wifi: WifiLamp

    @Before fun start() {
        // The stub server listens on port 18080 and is fresh for each test.
        server = StubServer.start(18080)
        phone()
        // An installed lamp that can reach two networks, each with its own password.
        wifi = WifiLamp(Lamp("E0909", "C0:FF:EE:00:09:01").install(), mapOf("home" to "secret", "office" to "s3cret"))
        signIn("wifi@example.com")
    }

    @After fun stop() {
        wifi.leave()
        unlink()
        UserManager.instance.logout()
        server.stop()
    }

    /**
     * The SKU entry for E0909 in the stored catalogue; first throws if it is missing.
     */
    private fun sku() = SettingsStore.loadDeviceSku(app)!!.product.flatMap { it.skuList }.first { it.sku == "E0909" }

    /**
     * Builds the screen from the intent from.next gives for cls, so the extras the previous screen
     * set come along.
     */
    private fun <T : Activity> open(cls: Class<T>, from: Activity) = Robolectric.buildActivity(cls, from.next(cls)).setup().get()

    /** The lamp touched when the screen asks for it; then the network typed in and confirmed. */
    private fun WifiSetUpNetActivity.join(ssid: String, password: String, touch: Boolean = true) {
        // Waits until the screen has sent the lamp a frame starting AA 22 04, before touching the
        // lamp.
        Lamp.waitFor("the try frame") { lamp.writes.any { it.take(3) == listOf(0xAA, 0x22, 0x04).map(Int::toByte) } }
        // The reset screen passes touch = false, so its lamp is never touched.
        if (touch) wifi.touch()
        Lamp.waitFor("the confirm button") { findViewById<View>(R.id.btnConfirm).visibility == View.VISIBLE }
        findViewById<EditText>(R.id.etGroupName).setText(ssid)
        findViewById<EditText>(R.id.etWifiPass).setText(password)
        findViewById<View>(R.id.btnConfirm).performClick()
    }

    @Test fun addingAWifiLampBindsItOnTheServerAndBringsItOnline() {
        // The lamp as the scan would list it: alias without the ECOLOR_ prefix, Wi-Fi type.
        val found = BDevice().apply { alias = lamp.name.removePrefix("ECOLOR_"); mac = lamp.mac; sku = "E0909"; type = BDevice.TYPE_WIFI; bleAdvName = lamp.name }
        val connect = Robolectric.buildActivity(WifiBleConnectActivity::class.java, android.content.Intent(app, WifiBleConnectActivity::class.java)
            .putExtra("BDevice", found).putExtra("deviceSku", sku())).setup().get()
        val setUp = open(WifiSetUpNetActivity::class.java, connect)
        setUp.join("home", "secret")
        val bind = open(WifiBindDeviceActivity::class.java, setUp)
        bind.findViewById<EditText>(R.id.bind_device_name_et).setText("Lounge")
        bind.findViewById<View>(R.id.bind_device_commit_bt).performClick()
        val control = bind.next(ModeControlActivity::class.java)
        // single fails unless exactly one lamp named Lounge exists on the server; its guid must
        // reach both the control screen and the lamp.
        val bound = serverLamps().single { it.alias == "Lounge" }
        assertEquals(bound.guid, control.getStringExtra("guid"))
        assertEquals(bound.guid, wifi.guid)
        assertEquals("home", bound.wifiName)
        assertTrue(wifi.online)
        // The password is stored locally under the network's name.
        assertEquals("secret", SettingsStore.getWifiPassword(app, "home"))
    }

    @Test fun aWrongPasswordReportedByTheLampShowsTheScreensMessage() {
        // setUpScreen fills in the empty device and links it over Bluetooth.
        val setUp = setUpScreen(WifiSetUpNetActivity::class.java, BDevice())
        setUp.join("home", "wrong")
        val hint = setUp.findViewById<TextView>(R.id.tvHintWifiConnectFail)
        Lamp.waitFor("the failure message") { hint.visibility == View.VISIBLE }
        // On failure the dialog closes, no next screen starts and the lamp stays offline.
        assertFalse(setUp.getConnectingDialog().isShowing)
        assertNull(shadowOf(setUp).nextStartedActivity)
        assertFalse(wifi.online)
    }

    @Test fun changingTheNetworkOfAnAddedLampMovesItAndUpdatesTheServer() {
        val added = BDevice().apply { alias = "Desk"; mac = lamp.mac; sku = "E0909"; type = BDevice.TYPE_WIFI; bleAdvName = lamp.name; wifiName = "home" }
        // Reported first, so the lamp has a server guid to join the broker with.
        added.guid = ApiService.instance.reportDevice(RequestReportDevice.tranTo(app, added)).blockingFirst().data!!.guid
        wifi.connect("home", added.guid)
        Lamp.waitFor("the lamp online at home") { wifi.online }
        val reset = setUpScreen(WifiRestSetUpNetActivity::class.java, added)
        // The reset screen starts with the lamp's current network filled in.
        assertEquals("home", reset.findViewById<EditText>(R.id.etGroupName).text.toString())
        reset.join("office", "s3cret", touch = false)
        Lamp.waitFor("the screen closed") { reset.isFinishing }
        assertEquals("office", serverLamps().single().wifiName)
        assertEquals("office", wifi.ssid)
        assertTrue(wifi.online)
        assertEquals("s3cret", SettingsStore.getWifiPassword(app, "office"))
        // The screen confirms the change with this string as a toast.
        assertEquals(app.getString(R.string.set_wifi_success), ShadowToast.getTextOfLatestToast())
    }

    @Test fun theNetworksInReachAreListedAndTheOneChosenFillsTheName() {
        val wifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The scan results the search list shows, in this order.
        shadowOf(wifiManager).setScanResults(listOf("home", "office").map { ShadowScanResult.newInstance(it, "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412) })
        val setUp = setUpScreen(WifiSetUpNetActivity::class.java, BDevice())
        setUp.findViewById<View>(R.id.ivWifiSearch).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("home", "office"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() })
        // The second row is "office"; choosing it must fill the name field.
        list.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("office", setUp.findViewById<EditText>(R.id.etGroupName).text.toString())
        // The scan cancelled, then the list closed: its receiver is unregistered once.
        setUp.findViewById<View>(R.id.ivWifiSearch).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Cancel is clicked first, then close, on the same dialog.
        ShadowDialog.getLatestDialog().apply { findViewById<View>(R.id.vCancelClick).performClick(); findViewById<View>(R.id.ivClose).performClick() }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test fun theCloudLightsMusicPageReadsBackItsSettingsWhenReopened() {
        // The lamp is on, so the reopened screen's power switch must be checked.
        lamp.on = true
        val device = BDevice().apply { alias = "Cloud"; mac = lamp.mac; sku = "E0909"; bleAdvName = lamp.name }
        fun open() = Robolectric.buildActivity(ModeControlActivity::class.java, android.content.Intent(app, ModeControlActivity::class.java)
            .putExtra("BDevice", Bundle().apply { putParcelable("BDevice", device) }).putExtra("deviceSku", sku())).setup().also { c ->
            Lamp.waitFor("the lamp's state shown") { c.get().findViewById<View>(R.id.mode_control_layout).visibility == View.VISIBLE }
        }
        val first = open()
        val sensitivity = first.get().findViewById<SeekBar>(R.id.mode_music_sensitivity_seekbar)
        sensitivity.slide(60)
        // Waits until the lamp holds 60 in field 2 of scene 0.
        Lamp.waitFor("the sensitivity") { lamp.sceneFields[0]?.get(2)?.firstOrNull() == 60.toByte() }
        first.get().findViewById<View>(R.id.mode_color_auto_check).performClick()
        Lamp.waitFor("the automatic colour") { lamp.sceneFields[0]?.get(4)?.firstOrNull() == 1.toByte() }
        // The first screen is fully destroyed, so the second can only read the settings back from
        // the lamp.
        first.pause().stop().destroy()
        val again = open().get()
        Lamp.waitFor("the music settings read") { again.findViewById<SeekBar>(R.id.mode_music_sensitivity_seekbar).progress == 60 }
        assertTrue(again.findViewById<CompoundButton>(R.id.mode_color_auto_check).isChecked)
        assertTrue(again.findViewById<CompoundButton>(R.id.mode_open_check).isChecked)
    }

    /** The set-up screen as the previous one opens it: the lamp linked over Bluetooth, with its SKU. */
    private fun <T : WifiSetUpNetActivity> setUpScreen(cls: Class<T>, device: BDevice): T {
        // Changes the device passed in: it gets the lamp's identity and a Bluetooth link from
        // connectLamp.
        device.apply { mac = lamp.mac; bleAdvName = lamp.name; sku = "E0909"; mDevice = connectLamp(lamp) }
        return Robolectric.buildActivity(cls, android.content.Intent(app, cls).putExtra("BDevice", device).putExtra("deviceSku", sku())).setup().get()
    }
}

/*
 * Exercises the home list and the add-device flow under Robolectric, with the stub server on port
 * 18080 and Lamp objects stored under aliases by saveLamp. Each test builds the screens, finds
 * rows by alias, and polls view state, lamp fields or the server's device list until the expected
 * result shows. addNearbyLamp walks from AddDeviceActivity to BindDeviceActivity to
 * ModeControlActivity, handing each started intent to the next screen, and then runs a check given
 * by the caller. stop unlinks, logs out and stops the server, so each test starts signed out with
 * no link open.
 */
package com.ai.ecolor.home

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.ble.app
import com.ai.ecolor.ble.phone
import com.ai.ecolor.db.BDeviceManager
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.AddDeviceActivity
import com.ai.ecolor.modules.home.BindDeviceActivity
import com.ai.ecolor.modules.home.mode.ModeControlActivity
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.net.bean.request.RequestReportDevice
import com.ai.ecolor.stub.lamp.Lamp
import com.ai.ecolor.stub.server.StubServer
import com.ai.ecolor.control2.unlink
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import unnamed.ApiService
import unnamed.DateUtils
import unnamed.SettingsStore
import unnamed.UserManager
import java.util.Date

/** The home list and adding a lamp, through the real screens, with stand-in lamps and the stub server. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    private lateinit var server: StubServer

    @Before fun start() {
        server = StubServer.start(18080)
        phone()
    }

    @After fun stop() {
        unlink()
        UserManager.instance.logout()
        server.stop()
    }

    @Test fun myLampsShowWithTheirLiveState() {
        // battery = 80 is what makes the power icon visible on the row, alongside the online mark.
        saveLamp(Lamp("E0303", "AA:BB:CC:01:00:01", battery = 80).install(), "Desk")
        val row = home().row("Desk")
        Lamp.waitFor("the lamp online") { row.findViewById<View>(R.id.iv_online).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.electricityPowerImage).visibility)
    }

    @Test fun signedInTheListJoinsTheServersLampsAndReportsLocalOnes() {
        signIn("list@example.com")
        // Kitchen is reported to the server but never saved locally, so it can reach the list only
        // from the server's data. Moon is local only and must travel the other way.
        val kept = BDevice().apply { alias = "Kitchen"; mac = "AA:BB:CC:01:00:02"; bleAdvName = "ECOLOR_E0201_0002"; sku = "E0201"; type = BDevice.TYPE_BLE }
        ApiService.instance.reportDevice(RequestReportDevice.tranTo(app, kept)).blockingFirst()
        saveLamp(Lamp("E0707", "AA:BB:CC:01:00:03").install(), "Moon")
        val home = home()
        home.row("Kitchen")
        home.row("Moon")
        Lamp.waitFor("the local lamp reported") { serverLamps().any { it.alias == "Moon" } }
    }

    @Test fun skuCatalogueIsFetchedOnceADayAndKeptOnlyWhenNewer() {
        // A stored catalogue version of 1000 with a fetch time one day old makes opening home
        // fetch again. The fetched catalogue is not newer, so 1000 stays.
        val newer = SettingsStore.loadDeviceSku(app)!!.apply { version = 1000 }
        SettingsStore.saveSku(app, newer)
        SettingsStore.setSkuGetTime(app, System.currentTimeMillis() - 86_400_000L)
        home()
        // Compares formatted dates rather than times, so a fetch at any hour today counts.
        Lamp.waitFor("the catalogue fetched") { DateUtils.dateFormat().format(Date(SettingsStore.getSkuGetTime(app))) == DateUtils.today() }
        assertEquals(1000, SettingsStore.loadDeviceSku(app)!!.version)
        // There is no wait here: today's fetch time stops home from fetching again, so the lowered
        // version 1 is left as it is.
        SettingsStore.saveSku(app, newer.apply { version = 1 })
        home()
        assertEquals(1, SettingsStore.loadDeviceSku(app)!!.version)
    }

    @Test fun offFromTheListSwitchesTheLampOff() {
        // All channels start on, so the check below shows that the off command clears every one.
        val lamp = Lamp("E0303", "AA:BB:CC:01:00:04").install().apply { on = true; channels.fill(true) }
        saveLamp(lamp, "Car")
        home().row("Car").findViewById<View>(R.id.tv_off).performClick()
        Lamp.waitFor("the lamp off") { !lamp.on }
        assertFalse(lamp.channels.any { it })
        // the list has the lamp's answer and closes its link (a write left waiting times out into the next test)
        Lamp.waitFor("the list done") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.tip_control_success) }
    }

    @Test fun tappingALampOpensItsControlScreen() {
        saveLamp(Lamp("E0707", "AA:BB:CC:01:00:05").install(), "Moonlight")
        val home = home()
        home.row("Moonlight").performClick()
        // next returns the intent the home activity started. Its extras carry the device as a
        // Parcelable BDevice inside the "BDevice" bundle, plus its SKU entry.
        val intent = home.requireActivity().next(ModeControlActivity::class.java)
        assertEquals("AA:BB:CC:01:00:05", intent.getBundleExtra("BDevice")!!.getParcelable<BDevice>("BDevice")!!.mac)
        assertEquals("E0707", intent.getParcelableExtra<DeviceSkuEntity.ProductBean.SkuListBean>("deviceSku")!!.sku)
    }

    @Test fun addingANearbyLampPutsItInTheDatabaseAndTheList() = addNearbyLamp("AA:BB:CC:01:00:06", "Bedroom") {
        assertTrue(BDeviceManager.INSTANCE.queryAllObservable(app).blockingFirst().any { it.alias == "Bedroom" })
        home().row("Bedroom")
    }

    @Test fun addingANearbyLampSignedInReportsItToTheServer() {
        signIn("add@example.com")
        addNearbyLamp("AA:BB:CC:01:00:07", "Study") { Lamp.waitFor("the lamp on the server") { serverLamps().any { it.alias == "Study" } } }
    }

    /** Add device: the lamp found nearby, tapped, named and bound; then [check]. */
    private fun addNearbyLamp(mac: String, name: String, check: () -> Unit) {
        val lamp = Lamp("E0201", mac).install()
        // The add screen gets an empty bleList and the stored catalogue.
        val add = Robolectric.buildActivity(AddDeviceActivity::class.java, android.content.Intent(app, AddDeviceActivity::class.java)
            .putExtra("bleList", ArrayList<BDevice>()).putExtra("deviceSkuEntity", SettingsStore.loadDeviceSku(app))).setup().get()
        val nearby = add.findViewById<View>(R.id.custom_scannview).findViewById<RecyclerView>(R.id.rv_devices)
        Lamp.waitFor("the lamp found nearby") { nearby.childCount > 0 }
        nearby.getChildAt(0).findViewById<View>(R.id.search_device_layout).performClick()
        val bind = Robolectric.buildActivity(BindDeviceActivity::class.java, add.next(BindDeviceActivity::class.java)).setup().get()
        // The bind screen fills in the name from the lamp's advertised name, with "ECOLOR_"
        // removed.
        assertEquals(lamp.name.removePrefix("ECOLOR_"), bind.findViewById<EditText>(R.id.bind_device_name_et).text.toString())
        bind.findViewById<EditText>(R.id.bind_device_name_et).setText(name)
        bind.findViewById<View>(R.id.bind_device_commit_bt).performClick()
        // Waiting for the control screen to start shows that binding has completed before check
        // runs.
        bind.next(ModeControlActivity::class.java)
        check()
    }
}

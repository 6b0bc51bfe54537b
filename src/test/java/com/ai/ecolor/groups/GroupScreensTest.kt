/*
 * Drives the app's group screens end to end under Robolectric against a stub server and simulated
 * lamps, checking both the lamps' state and the server's stored groups after each user action.
 * Each test starts a fresh server and two lamps with distinct addresses, signs in, and seeds a
 * stored group through the helpers. It then opens the home tab's group page, reaches a group's
 * screen from a tile, and waits on lamp or server state rather than sleeping. Teardown drops any
 * link, signs out and stops the server, so no test inherits another's session or lamps.
 */
package com.ai.ecolor.groups

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ai.ecolor.R
import com.ai.ecolor.TestServer
import com.ai.ecolor.ble.HostActivity
import com.ai.ecolor.ble.app
import com.ai.ecolor.ble.phone
import com.ai.ecolor.control2.all
import com.ai.ecolor.control2.slide
import com.ai.ecolor.control2.started
import com.ai.ecolor.db.BDeviceManager
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.dialog.GroupAddStatusDialog
import com.ai.ecolor.dialog.GroupConfirmConfigTipDialog
import com.ai.ecolor.modules.account.LoginActivity
import com.ai.ecolor.modules.account.register
import com.ai.ecolor.modules.account.signIn
import com.ai.ecolor.modules.home.HomeAllFragment
import com.ai.ecolor.modules.home.bean.BGroupBean
import com.ai.ecolor.modules.home.bean.BGroupDeviceBean
import com.ai.ecolor.modules.home.bean.GroupGetBean
import com.ai.ecolor.modules.home.bean.WifiGroupBean
import com.ai.ecolor.modules.home.bean.WifiGroupDeviceBean
import com.ai.ecolor.modules.home.group.activity.BleGroupControlActivity
import com.ai.ecolor.modules.home.group.activity.GroupAddDeviceActivity
import com.ai.ecolor.modules.home.group.activity.GroupSettingActivity
import com.ai.ecolor.modules.home.group.activity.WifiGroupControlActivity
import com.ai.ecolor.modules.home.subfragment.BaseHomeAllFragment
import com.ai.ecolor.modules.home.subfragment.HomeGroupFragment
import com.ai.ecolor.net.bean.request.RequestReportDevice
import com.ai.ecolor.stub.lamp.Lamp
import com.ai.ecolor.stub.lamp.WifiLamp
import com.ai.ecolor.stub.mqtt.LocalBroker
import com.ai.ecolor.widget.PanColorView
import com.ai.ecolor.widget.TimingSetView
import com.ai.ecolor.stub.server.StubServer
import com.ai.ecolor.control2.unlink
import com.ai.ecolor.home.saveLamp
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import unnamed.ApiService
import unnamed.BleProtocolService
import unnamed.CommandQueue
import unnamed.JsonUtils
import unnamed.SettingsStore
import unnamed.UserManager
import java.time.Duration

/** J46-J50 through the group screens: the home tab's group page, the add screen, the group screen and its settings; a Wi-Fi group over MQTT. */
@RunWith(RobolectricTestRunner::class)
class GroupScreensTest {
    private lateinit var server: StubServer
    private lateinit var one: Lamp
    private lateinit var two: Lamp
    private val json = "application/json".toMediaTypeOrNull()
    /**
     * A getter rather than a stored value, so it reads the current sign-in each time it is used,
     * including after a sign-out and a second sign-in.
     */
    private val userId get() = SettingsStore.getUserId(app)

    /**
     * A companion property, so it keeps counting across tests in the same run; each setUp
     * increments it once, giving every test's lamps their own addresses.
     */
    companion object { var run = 0x30 }

    @Before fun setUp() {
        server = TestServer.start()
        phone()
        // Pre-increments run for lamp one; lamp two reuses the same value and differs only in the
        // last byte of the address.
        one = Lamp("E0201", "AA:BB:CC:00:%02X:01".format(++run)).install()
        two = Lamp("E0603", "AA:BB:CC:00:%02X:02".format(run)).install()
    }

    @After fun tearDown() {
        unlink()
        UserManager.instance.logout()
        server.stop()
    }

    /**
     * Registers, then signs in with the same credentials, which the sign-in test uses again after
     * signing out.
     */
    private fun account() { register("grp@ecolor.example", "secret-123"); signIn("grp@ecolor.example", "secret-123") }

    /** Group 1 "Desk" (lights) of both lamps (or of the [members] given; [first] stands for lamp one), already set up in them and stored on the server. */
    private fun seedGroup(members: MutableList<Int> = mutableListOf(1, 2), first: Lamp = one) {
        // Lamp one always holds index 1 in group 1, and lamp two holds index 2 only when 2 is
        // among the members, matching the device ids in the list below.
        first.groups[1] = 1; if (2 in members) two.groups[1] = 2
        val groups = GroupGetBean().apply {
            email = userId.toString()
            // Both lamps are always listed as devices, even when members leaves one out, so the
            // group can hold fewer lamps than the account.
            device_ble_list = mutableListOf(BGroupDeviceBean(1, first.sku, "one", first.name, null, true),
                BGroupDeviceBean(2, two.sku, "two", two.name, null, true))
            addGroupBean(BGroupBean(2, 1, "Desk").apply { device_list = members })
        }
        // blockingFirst holds the test until the server has stored the groups, so the pages opened
        // next can load them.
        ApiService.instance.syncGroupInfo(JsonUtils.toJson(groups)!!.toRequestBody(json)).blockingFirst()
    }

    /**
     * Asks the server for its stored groups and binds them to their devices before returning;
     * data!! fails the call if the reply carries no data.
     */
    private fun serverGroups(): GroupGetBean = ApiService.instance.postBody(
        JSONObject(mapOf("cmd" to "get-group", "email" to userId.toString())).toString().toRequestBody(json)
    ).blockingFirst().data!!.apply { bindDevices() }

    /** The home tab with its group page shown (the second title). */
    private lateinit var host: ActivityController<HostActivity>

    /**
     * commitNow attaches the home fragment at once, so its view and pager can be read on the next
     * lines.
     */
    private fun groupPage(): HomeGroupFragment {
        host = Robolectric.buildActivity(HostActivity::class.java).setup()
        val home = HomeAllFragment()
        host.get().supportFragmentManager.beginTransaction().replace(android.R.id.content, home).commitNow()
        // Index 1 selects the second page; the group fragment is then read from the shared static,
        // once its view exists.
        home.requireView().findViewById<ViewPager>(R.id.vp_homeall).currentItem = 1
        Lamp.waitFor("the group page") { BaseHomeAllFragment.homeGroupFragment?.view != null }
        return BaseHomeAllFragment.homeGroupFragment!!
    }

    /** The screen the home tab started, brought up over it (the home tab pauses). */
    private fun <T : Activity> fromHome(cls: Class<T>): T = host.pause().get().started(cls)

    /**
     * Covers only the rows the list has laid out, which is why the Wi-Fi test scrolls before
     * looking for its row.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

    private fun HomeGroupFragment.row(name: String): View {
        var row: View? = null
        // Polls until a laid-out row shows the name, since the list fills after the groups load.
        Lamp.waitFor("the group $name") {
            row = requireView().findViewById<RecyclerView>(R.id.recyclerview).rows()
                .firstOrNull { it.findViewById<TextView>(R.id.tv_group_name)?.text == name }
            row != null
        }
        return row!!
    }

    /** The group screen, opened from its tile, once it holds a link to a member. */
    private fun HomeGroupFragment.openGroup(name: String): BleGroupControlActivity {
        row(name).findViewById<View>(R.id.cl_root).performClick()
        val screen = fromHome(BleGroupControlActivity::class.java)
        Lamp.waitFor("a member linked") { screen.getCurrentDevice()?.mDevice != null }
        return screen
    }

    /**
     * The group is seeded while signed in, then the sign-out leaves the page with the sign-in
     * panel instead of groups.
     */
    @Test fun signedOutThePanelLeadsToSignInThenMyGroupsShow() {
        account(); seedGroup(); UserManager.instance.logout()
        val page = groupPage()
        val panel = page.requireView().findViewById<View>(R.id.cl_nologin_view)
        Lamp.waitFor("the sign-in panel") { panel.visibility == View.VISIBLE }
        panel.performClick()
        val shadow = shadowOf(page.requireActivity())
        // The panel starts sign-in for a result; the test signs in itself, then delivers RESULT_OK
        // as if the sign-in screen had returned.
        val login = shadow.nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        signIn("grp@ecolor.example", "secret-123")
        shadow.receiveResult(login, Activity.RESULT_OK, null)
        // After the result the page loads the account's groups: "2 devices" counts both seeded
        // members, and the panel is hidden.
        assertEquals("2 devices", page.row("Desk").findViewById<TextView>(R.id.tv_total_device).text)
        assertEquals(View.GONE, panel.visibility)
    }

    @Test fun groupSwitchesOffFromTheListAndOnFromItsScreen() {
        account(); seedGroup()
        // Both lamps start on, so the switch-off from the list is visible in their state.
        one.on = true; two.on = true
        saveLamp(one, "one"); saveLamp(two, "two")
        val page = groupPage()
        // the device page beside the group page keeps its own scan running
        Lamp.waitFor("the device page's scan") { BleProtocolService.getInstance().isScanning }
        // The off button on the group's row switches the whole group without opening its screen.
        page.row("Desk").findViewById<View>(R.id.tv_off).performClick()
        Lamp.waitFor("both lamps off") { !one.on && !two.on }
        // the list closes its link after the lamp's reply: a group screen opened before that loses its link to that close
        Lamp.waitFor("the list's link closed") { !one.notifying && !two.notifying }
        // Opened only after the list's link has closed, so the screen's own link survives.
        val screen = page.openGroup("Desk")
        screen.findViewById<View>(R.id.btn_on).performClick()
        Lamp.waitFor("both lamps on") { one.on && two.on }
    }

    @Test fun colourAndBrightnessFromTheGroupScreenReachBothLamps() {
        account(); seedGroup()
        val screen = groupPage().openGroup("Desk")
        // Entering the colour tab sends its chosen colour (the palette's third).
        Lamp.waitFor("the chosen colour") { listOf(one, two).all { it.rgb.toList() == listOf(198, 255, 0) } }
        val palette = screen.findViewById<RecyclerView>(R.id.rv_common_color)
        palette.getChildAt(0).performClick()
        Lamp.waitFor("red") { listOf(one, two).all { it.rgb.toList() == listOf(255, 0, 0) } }
        // the hue and saturation bars send the colour their positions give (hue 0..100 along the spectrum)
        screen.findViewById<SeekBar>(R.id.seekbar_baohe).slide(100)
        screen.findViewById<SeekBar>(R.id.seekbar_sexiang).slide(30)
        Lamp.waitFor("hue 30") { listOf(one, two).all { it.rgb.toList() == listOf(51, 255, 0) } }
        screen.findViewById<SeekBar>(R.id.seekbar_baohe).slide(50)
        // Half saturation pulls each channel halfway to 255: red 51 becomes 153, blue 0 becomes
        // 127.5, rounded to 128.
        Lamp.waitFor("hue 30, half saturated") { listOf(one, two).all { it.rgb.toList() == listOf(153, 255, 128) } }
        screen.findViewById<SeekBar>(R.id.seekbar_liangdu).slide(40)
        Lamp.waitFor("brightness 40") { one.brightness == 40 && two.brightness == 40 }
        // The label shows the same 40 that the lamps received.
        assertEquals("40%", screen.findViewById<TextView>(R.id.tv_liangdu_value).text)
    }

    @Test fun wifiGroupIsListedSwitchedFromTheListAndColouredFromItsScreenOverMqtt() {
        val broker = LocalBroker.start()
        // Each Wi-Fi lamp wraps a plain lamp with its own address and a map whose "home" entry is
        // the name passed to connect below.
        val wifi = listOf("E0909", "E2B66").mapIndexed { i, sku -> WifiLamp(Lamp(sku, "AA:BB:CC:00:39:0$i"), mapOf("home" to "secret")) }
        try {
            account()
            wifi.forEachIndexed { i, w -> w.connect("home", "guid-$i") }
            var state = 0
            CommandQueue.connect { state = it }
            // Groups are synced only once the app's queue reports state 3 and every lamp is online
            // on the broker.
            Lamp.waitFor("the app and the lamps on the broker") { state == 3 && wifi.all { it.online } }
            val groups = GroupGetBean().apply {
                email = userId.toString()
                device_wifi_list = wifi.mapIndexed { i, w -> WifiGroupDeviceBean("guid-$i", w.lamp.sku, w.lamp.sku, w.lamp.name, null, true) }.toMutableList()
                addGroupBean(WifiGroupBean(3, 1, "Lounge").apply { device_list = mutableListOf("guid-0", "guid-1") })
            }
            ApiService.instance.syncGroupInfo(JsonUtils.toJson(groups)!!.toRequestBody(json)).blockingFirst()
            val page = groupPage()
            val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerview)
            Lamp.waitFor("the Wi-Fi section, after the function and light ones") { list.adapter!!.itemCount == 6 }
            // The Lounge row sits at the last position and may not be laid out yet; rows() only
            // sees laid-out children.
            list.scrollToPosition(5)
            page.row("Lounge").findViewById<View>(R.id.tv_on).performClick()
            Lamp.waitFor("both lamps on") { wifi.all { it.lamp.on } }
            page.row("Lounge").findViewById<View>(R.id.cl_root).performClick()
            val screen = fromHome(WifiGroupControlActivity::class.java)
            Lamp.waitFor("the palette") { screen.findViewById<RecyclerView>(R.id.rv_common_color).childCount > 0 }
            screen.findViewById<RecyclerView>(R.id.rv_common_color).getChildAt(0).performClick()
            Lamp.waitFor("red") { wifi.all { it.lamp.rgb.toList() == listOf(255, 0, 0) } }
            screen.findViewById<SeekBar>(R.id.seekbar_liangdu).slide(40)
            Lamp.waitFor("brightness 40") { wifi.all { it.lamp.brightness == 40 } }
        } finally {
            CommandQueue.disconnect()
            wifi.forEach { it.leave() }
            broker.close()
        }
    }

    @Test fun aMemberAddedBackFromTheGroupScreenJoinsTheGroupAgain() {
        // Only lamp one starts in the group, so lamp two is the one to add.
        account(); seedGroup(mutableListOf(1))
        // both lamps bound to the account, as the add-device screen binds them (then the device page sets its scan once)
        ApiService.instance.reportDevice(RequestReportDevice.tranTo(app, listOf(saveLamp(one, "Kitchen"), saveLamp(two, "Bedroom")))).blockingFirst()
        val page = groupPage()
        // Waits until the device page lists Bedroom, so the add screen opened later can offer it.
        Lamp.waitFor("Bedroom on the device page") { BaseHomeAllFragment.homeFragment?.getChecked()?.any { it.bleAdvName == two.name } == true }
        val screen = page.openGroup("Desk")
        screen.findViewById<View>(R.id.iv_edit).performClick()
        val add = screen.started(GroupAddDeviceActivity::class.java)
        // Picks the row by its shown name among the add screen's laid-out rows.
        add.findViewById<RecyclerView>(R.id.rvList).rows().first { it.findViewById<TextView>(R.id.tv_Name)?.text == "Bedroom" }.performClick()
        add.getMenuImage()!!.performClick()
        Lamp.waitFor("two set up in the group") { two.groups[1] != null }
        // The confirm button stays disabled until set-up ends; clicking it then stores the new
        // membership on the server.
        val confirm = (ShadowDialog.getLatestDialog() as GroupAddStatusDialog).findViewById<View>(R.id.btn_confirm)!!
        Lamp.waitFor("the set-up finished") { confirm.isEnabled }
        confirm.performClick()
        TestServer.waitFor("two in the stored group") { serverGroups().group_ble_list.single().device_list_devices!!.size == 2 }
    }

    @Test fun theMusicPagePutsBothLampsIntoMusicWithItsSensitivityColourAndAutomaticColour() {
        account(); seedGroup()
        // Both lamps start in scene 2, so the switch to music (scene 0) shows in their state.
        one.scene = 2; two.scene = 2
        val screen = groupPage().openGroup("Desk")
        screen.tabSelectListener.preClick(screen.tabs.first { it.getSceneId() == 0 })
        Lamp.waitFor("both in music") { one.scene == 0 && two.scene == 0 }
        // Maps a music field to unsigned ints for each lamp; distinct().single() yields a value
        // only when both lamps hold the same bytes, and throws when they differ.
        fun music(field: Int) = listOf(one, two).map { it.sceneFields[0]?.get(field)?.map { b -> b.toInt() and 0xff } }.distinct().single()
        screen.findViewById<SeekBar>(R.id.seekbar_sensitivity).slide(65)
        Lamp.waitFor("sensitivity 65 on both") { music(2) == listOf(65) }
        screen.findViewById<PanColorView>(R.id.pan_music_se).iColorSelectedListener!!.onColorPicked(0, 0, Color.rgb(0, 128, 255))
        // The picked colour arrives with a leading 0 before its red, green and blue bytes: 0, 128,
        // 255.
        Lamp.waitFor("the colour picked, on both") { music(4) == listOf(0, 0, 128, 255) }
        screen.findViewById<CheckBox>(R.id.cb_color_auto).performClick()
        // Automatic colour sets that leading byte to 1, while sensitivity must keep its 65.
        Lamp.waitFor("automatic colour on both") { music(4)?.first() == 1 && music(2) == listOf(65) }
    }

    @Test fun theScenePagePlaysTheTappedPresetOnBothLamps() {
        account(); seedGroup()
        val screen = groupPage().openGroup("Desk")
        screen.tabSelectListener.preClick(screen.tabs.first { it.getSceneId() == 2 })
        // Gives a lamp's preset only while it is in scene 2, else null, and requires both lamps to
        // agree.
        fun preset() = listOf(one, two).map { if (it.scene == 2) it.sceneFields[2]?.get(1)?.single()?.toInt() else null }.distinct().single()
        Lamp.waitFor("the chosen scene, not music, on entering") { preset() == 0 }
        val list = screen.findViewById<RecyclerView>(R.id.modeScenesList)
        // Waits for the seventh row to be bound before clicking it, since the scenes load after
        // the tab opens.
        Lamp.waitFor("the scenes") { list.findViewHolderForAdapterPosition(6) != null }
        list.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        Lamp.waitFor("Strobe (6) on both") { preset() == 6 }
    }

    @Test fun groupTimersAreReadFromAMemberAndSavedToBoth() {
        account(); seedGroup()
        // The group's on timer as each lamp keeps it, a single lamp's: enabled, Mon+Fri, 07:05, switching on.
        listOf(one, two).forEach { it.timers[0] = byteArrayOf(0, 1, 0b10001, 7, 5, 0, 1).copyOf(14) }
        val screen = groupPage().openGroup("Desk")
        val on = screen.findViewById<TimingSetView>(R.id.tsvOpen)
        // The screen reads the timer from a member, so the picker shows the stored 07:05 once that
        // read finishes.
        Lamp.waitFor("the on timer read") { on.tsvSelect!!.mTimeBean.h == 7 && on.tsvSelect!!.mTimeBean.m == 5 }
        assertTrue(on.scSwitch!!.isChecked && on.wrcSelect!!.getDayMask() == 0b10001)
        val off = screen.findViewById<TimingSetView>(R.id.tsvClose)
        off.scSwitch!!.isChecked = true
        off.tsvSelect!!.setTime(22, 30)
        off.wrcSelect!!.setDayMask(0x40)
        off.tvSave!!.performClick()
        // The first seven bytes follow the on timer's layout: enabled, one entry, day mask 0x40,
        // 22:30, then 0 where the on timer held 1.
        Lamp.waitFor("the off timer on both lamps") { listOf(one, two).all { it.timers[1]?.take(7) == listOf<Byte>(1, 1, 0x40, 22, 30, 0, 0) } }
    }

    /** The members handed on again while the screen still looks for one (as on coming back from its settings): the link then made stays. */
    @Test fun aSecondLookForAMemberKeepsTheLinkItMakes() {
        account()
        // Not installed yet, so the screen cannot reach its only member when it opens.
        val three = Lamp("E0201", "AA:BB:CC:00:%02X:03".format(run)) // out of reach when the screen opens
        seedGroup(mutableListOf(1), three)
        // Clicks the tile directly instead of openGroup, which would wait for a link that cannot
        // be made yet.
        groupPage().row("Desk").findViewById<View>(R.id.cl_root).performClick()
        val screen = fromHome(BleGroupControlActivity::class.java)
        three.install()
        screen.onDevicesUpdated()
        Lamp.waitFor("a member linked") { screen.getCurrentDevice()?.mDevice != null }
        // Advances the main looper by 11 seconds, so work posted within that time runs before the
        // link is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertTrue(BleProtocolService.getInstance().isDeviceConnected(screen.getCurrentDevice()?.mDevice))
    }

    @Test fun renameThenDeleteFromTheSettingsScreen() {
        account(); seedGroup()
        val screen = groupPage().openGroup("Desk")
        screen.getMenuImage()!!.performClick()
        val settings = screen.started(GroupSettingActivity::class.java)
        settings.findViewById<EditText>(R.id.etGroupName).setText("Lounge")
        // Saving the name goes to the server; the delete below runs on the same still-open
        // settings screen.
        settings.findViewById<View>(R.id.setting_device_confirm).performClick()
        TestServer.waitFor("the new name") { serverGroups().group_ble_list.single().group_name == "Lounge" }
        settings.findViewById<View>(R.id.setting_device_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvYes).performClick()
        Lamp.waitFor("the settings closed") { settings.isFinishing }
        // The screen closes with result code 100, and deleting removes the group from both lamps
        // and from the server.
        assertEquals(100, shadowOf(settings).resultCode)
        assertTrue(one.groups.isEmpty() && two.groups.isEmpty())
        assertTrue(serverGroups().group_ble_list.isEmpty())
    }
}

package com.ai.ecolor.control

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ai.ecolor.R
import com.ai.ecolor.TestServer
import com.ai.ecolor.ble.app
import com.ai.ecolor.ble.phone
import com.ai.ecolor.control2.all
import com.ai.ecolor.control2.slide
import com.ai.ecolor.control2.unlink
import com.ai.ecolor.control2.tap
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.adapter.LightSwitchGroupAdapter
import com.ai.ecolor.modules.home.mode.ModeControlActivity
import com.ai.ecolor.modules.home.mode.scene.DefaultSceneFragment
import com.ai.ecolor.modules.home.mode.adapter.FragmentScenePagerAdapter
import com.ai.ecolor.modules.mine.AboutUsActivity
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.stub.lamp.Lamp
import com.ai.ecolor.stub.server.StubServer
import com.ai.ecolor.widget.CustomSwitch
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.SettingsStore
import unnamed.TipDialog

/** J17-J19, J39, J40: the lamp control screen, started as the home list starts it, with the stand-in lamp. */
@RunWith(RobolectricTestRunner::class)
class ControlJobsTest {
    private lateinit var server: StubServer

    @Before fun start() { server = TestServer.start(); phone() }

    @After fun stop() {
        unlink()
        server.stop()
    }

    /** As HomeFragment.openModeControll: the saved lamp in a bundle and its catalogue entry; waits for the lamp's state. */
    private fun open(lamp: Lamp, entry: DeviceSkuEntity.ProductBean.SkuListBean.() -> Unit = {}): ModeControlActivity {
        // The device record as the home list saves it: mac, advertised name and SKU come from the
        // lamp, and the alias is what the title shows.
        val device = BDevice().apply { alias = "Desk"; mac = lamp.mac; bleAdvName = lamp.name; sku = lamp.sku; type = BDevice.TYPE_BLE }
        // Finds the catalogue entry for the lamp's SKU in the saved SKU list; first throws if the
        // catalogue has none. entry lets a test change the entry, as the unknown-mode test does
        // with modes.
        val sku = SettingsStore.loadDeviceSku(app)!!.product.flatMap { it.skuList }.first { it.sku == lamp.sku }.apply(entry)
        val intent = Intent(app, ModeControlActivity::class.java).apply {
            // The BDevice sits as a Parcelable inside a nested Bundle, so the extras need its
            // class loader to unparcel it.
            setExtrasClassLoader(BDevice::class.java.classLoader)
            putExtra("BDevice", Bundle().apply { putParcelable("BDevice", device) })
            putExtra("deviceSku", sku)
        }
        return Robolectric.buildActivity(ModeControlActivity::class.java, intent).setup().get().also { screen ->
            Lamp.waitFor("the lamp's state") { screen.shown(R.id.mode_control_layout) || screen.shown(R.id.mode_light_turned_off) }
            // The firmware version is read last, so once its text appears the screen's reads are
            // done.
            Lamp.waitFor("the reads done (the firmware check comes last)") { screen.text(R.id.tvNewVersion).isNotEmpty() }
        }
    }

    private fun ModeControlActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun ModeControlActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun ModeControlActivity.bar(id: Int) = findViewById<SeekBar>(id)
    private val ModeControlActivity.page get() = findViewById<ViewPager>(R.id.vpContainer).currentItem
    private val ModeControlActivity.tabs get() = findViewById<View>(R.id.miContentTitle).all(CommonPagerTitleView::class.java)
    /**
     * Lists only the row views the RecyclerView has laid out and attached.
     */
    private fun ModeControlActivity.rows() = findViewById<RecyclerView>(R.id.modeLightGroupList)
        .let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
    private fun View.switch() = findViewById<SwitchCompat>(R.id.lightGroupSwitch)
    /**
     * The adapter's groupBean list, which tapChannel compares by identity.
     */
    private val ModeControlActivity.switches get() = (findViewById<RecyclerView>(R.id.modeLightGroupList).adapter as LightSwitchGroupAdapter).groupBean

    /** Taps channel [i]'s switch and waits for the lamp's echo of the write on the screen (a new switch state): an echo
     *  still on its way takes the next tap's on/off back to its own. */
    private fun ModeControlActivity.tapChannel(i: Int) {
        // Keeps the list object shown before the tap. The lamp's echo replaces it with a new
        // object, and !== detects that even when the values are the same.
        val shown = switches
        rows()[i].switch().tap()
        Lamp.waitFor("the lamp's echo of channel ${i + 1}") { switches !== shown }
    }

    @Test fun connectsAndShowsTheLampsState() {
        // Battery 40 should show the medium power icon checked below, and brightness 60 and scene
        // 2 should be read back onto the screen.
        val lamp = Lamp("E4B08", "AA:BB:CC:06:00:01", battery = 40).install().apply { on = true; brightness = 60; scene = 2 }
        val screen = open(lamp)
        assertTrue(screen.shown(R.id.mode_control_layout))
        assertEquals("Desk", screen.text(R.id.tvTitle))
        assertTrue(screen.findViewById<View>(R.id.ivSwitch).isSelected)
        assertEquals(60, screen.bar(R.id.mode_light_seekbar).progress)
        assertEquals("60 %", screen.text(R.id.tvSensitibityValue))
        assertEquals(1, screen.page) // the scenes tab, the lamp's mode
        // The scene list on screen matches the scene ids the lamp reports.
        assertEquals(lamp.sceneIds, screen.lightGroupIds)
        assertEquals(R.mipmap.power_mid, shadowOf(screen.findViewById<ImageView>(R.id.modeElectricityPowerImage).drawable).createdFromResId)
        // The firmware version read from the lamp is both shown and saved under the lamp's
        // advertised name.
        assertEquals("Ver：1.00.03", screen.text(R.id.tvNewVersion))
        assertEquals("1.00.03", SettingsStore.getSwVerData(app, lamp.name))
    }

    @Test fun droppedLinkShowsTheDisconnectedView() {
        val lamp = Lamp("E0106", "AA:BB:CC:06:00:02").install().apply { on = true; brightness = 60 }
        val screen = open(lamp)
        lamp.dropLink()
        Lamp.waitFor("the disconnected view") { screen.shown(R.id.mode_connect_layout) }
        assertTrue(screen.shown(R.id.mode_re_connect_bt))
        assertFalse(screen.shown(R.id.mode_control_layout))
        // While disconnected, the power switch stays visible but cannot be clicked.
        assertFalse(screen.findViewById<View>(R.id.ivSwitch).isClickable)
        // Reconnecting reads the lamp again, so its on state comes back as a selected switch.
        screen.findViewById<View>(R.id.mode_re_connect_bt).performClick()
        Lamp.waitFor("the lamp's state again") { screen.shown(R.id.mode_control_layout) }
        assertTrue(screen.findViewById<View>(R.id.ivSwitch).isSelected)
    }

    @Test fun switchOffAndOnAndSetTheBrightness() {
        val lamp = Lamp("E0106", "AA:BB:CC:06:00:03").install().apply { on = true }
        val screen = open(lamp)
        // Each tap waits first for the lamp's state and then for the view that follows it.
        screen.findViewById<View>(R.id.ivSwitch).performClick()
        Lamp.waitFor("the lamp off") { !lamp.on }
        Lamp.waitFor("the off view") { screen.shown(R.id.mode_light_turned_off) }
        assertFalse(screen.findViewById<View>(R.id.ivSwitch).isSelected)
        screen.findViewById<View>(R.id.ivSwitch).performClick()
        Lamp.waitFor("the lamp on") { lamp.on }
        Lamp.waitFor("the controls") { screen.shown(R.id.mode_control_layout) }
        // slide ends with a release; the value 35 reaches the lamp and then shows on the label as
        // 35 %.
        screen.bar(R.id.mode_light_seekbar).slide(35)
        Lamp.waitFor("the brightness") { lamp.brightness == 35 }
        assertEquals("35 %", screen.text(R.id.tvSensitibityValue))
    }

    @Test fun tabsAreTheSkusModesAndATabSwitchesTheLampsMode() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val lamp = Lamp("E0106", "AA:BB:CC:06:00:04").install().apply { on = true }
        val screen = open(lamp)
        // E0106 lists modes 1, 2, 0, 5: colour, scenes, music, DIY (no gravity, TV or doodle tab)
        assertEquals(listOf(R.string.title_color, R.string.title_scene, R.string.title_music, R.string.diy).map { app.getString(it) },
            screen.tabs.map { it.findViewById<TextView>(R.id.tvTitle).text.toString() })
        assertEquals(0, screen.page)
        // Tab i selects mode i of the SKU's list: tab 1 is mode 2 and tab 2 is mode 0, which is
        // what lamp.scene becomes.
        screen.tabs[1].performClick()
        Lamp.waitFor("the scenes mode") { lamp.scene == 2 && screen.page == 1 }
        screen.tabs[2].performClick()
        Lamp.waitFor("the music mode") { lamp.scene == 0 && screen.page == 2 }
    }

    @Test fun aModeThisAppDoesNotKnowShowsTheUpdatePrompt() {
        val lamp = Lamp("E0106", "AA:BB:CC:06:00:05").install().apply { on = true }
        // Mode 8 still gets a tab, but its page is a DefaultSceneFragment, as the next lines
        // check.
        val screen = open(lamp) { modes = listOf(1, 8) }
        assertEquals(2, screen.tabs.size)
        val unknown = (screen.findViewById<ViewPager>(R.id.vpContainer).adapter as FragmentScenePagerAdapter).getSceneFragment(1)
        assertTrue(unknown is DefaultSceneFragment)
        // The page's update link starts AboutUsActivity, and nextStartedActivity hands back the
        // intent it started.
        unknown!!.requireView().findViewById<View>(R.id.tvUpdate).performClick()
        assertEquals(AboutUsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test fun kidsModeLocksTheControlsUntilLeft() {
        // The E4F01 starts with both channels on and the auxiliary brightness at 40, which the
        // kids brightness bar must then show.
        val lamp = Lamp("E4F01", "AA:BB:CC:06:00:06").install().apply { on = true; channels[0] = true; channels[1] = true; otherLight[0] = 40 }
        val screen = open(lamp)
        assertTrue(screen.shown(R.id.ivChild))
        screen.findViewById<View>(R.id.ivChild).performClick()
        // Entering kids mode asks first, so the latest dialog is the confirming TipDialog.
        val confirm = ShadowDialog.getLatestDialog() as TipDialog
        confirm.findViewById<View>(R.id.tvYes)!!.performClick()
        Lamp.waitFor("the kids panel") { screen.shown(R.id.otherControlLayout) && screen.bar(R.id.childBrightnessSeekbar).progress == 40 }
        assertFalse(screen.shown(R.id.mode_control_layout))
        // While kids mode is on, the settings, kids and alarm buttons are hidden along with the
        // normal controls.
        assertFalse(screen.shown(R.id.ivSetting) || screen.shown(R.id.ivChild) || screen.shown(R.id.ivAlarm))
        screen.bar(R.id.childBrightnessSeekbar).slide(70)
        // The kids brightness bar writes the auxiliary light's brightness, otherLight[0].
        Lamp.waitFor("the child brightness") { lamp.otherLight[0] == 70 }
        screen.bar(R.id.childCwSeekbar).slide(50) // 19 of the child range 0-39: warm 48, cold 206
        Lamp.waitFor("the child cool/warm") { lamp.otherLight[1] == 48 && lamp.otherLight[2] == 206 }
        // Leaving kids mode brings back the normal controls and the top buttons.
        screen.findViewById<View>(R.id.childExit).performClick()
        Lamp.waitFor("the controls back") { screen.shown(R.id.mode_control_layout) && !screen.shown(R.id.otherControlLayout) }
        assertTrue(screen.shown(R.id.ivChild) && screen.shown(R.id.ivSetting))
    }

    @Test fun e0303ChannelSwitchesSwitchTheLampsChannels() {
        val lamp = Lamp("E0303", "AA:BB:CC:06:00:07").install().apply { on = true; channels[0] = true; channels[1] = true }
        val screen = open(lamp)
        // The E0303 has four channel rows; with channels 0 and 1 on, the switches read on, on,
        // off, off.
        Lamp.waitFor("four channel rows") { screen.rows().size == 4 }
        assertEquals(listOf(true, true, false, false), screen.rows().map { it.switch().isChecked })
        // Tapping row 2 turns channel 2 on and leaves the lamp and the other channels as they
        // were.
        screen.tapChannel(2)
        assertTrue(lamp.on && lamp.channels[0] && lamp.channels[1] && lamp.channels[2] && !lamp.channels[3])
        // the last channel switched off switches the lamp off
        (0..2).forEach { i ->
            screen.tapChannel(i)
            assertFalse(lamp.channels[i])
        }
        // Once channel 2, the last one on, goes off, the lamp itself reports off.
        Lamp.waitFor("the lamp off") { !lamp.on && lamp.channels.none { it } }
        Lamp.waitFor("the off view") { screen.shown(R.id.mode_light_turned_off) }
    }

    @Test fun e4f01MainAndAuxiliaryLight() {
        val lamp = Lamp("E4F01", "AA:BB:CC:06:00:08").install().apply { on = true; channels[0] = true; channels[1] = true }
        val screen = open(lamp)
        // The E4F01 shows two rows, one for the main light and one for the auxiliary light.
        Lamp.waitFor("main and auxiliary rows") { screen.rows().size == 2 }
        assertEquals(listOf(R.string.core_main_light, R.string.core_auxiliary_light).map { app.getString(it) },
            screen.rows().map { it.findViewById<TextView>(R.id.lightGroupName).text.toString() })
        // The main bar writes the lamp's brightness, and the auxiliary bar writes otherLight[0].
        screen.bar(R.id.mainBrightnessSeekbar).slide(45)
        Lamp.waitFor("the main brightness") { lamp.brightness == 45 }
        screen.bar(R.id.otherBrightnessSeekbar).slide(30)
        Lamp.waitFor("the auxiliary brightness") { lamp.otherLight[0] == 30 }
        val scenes = screen.findViewById<RecyclerView>(R.id.otherChangJingList)
        // Row 2 of the auxiliary scene list selects scene 2, which also sets the auxiliary
        // brightness to 100, shown as 100%.
        scenes.getChildAt(2).performClick()
        Lamp.waitFor("the auxiliary scene") { lamp.otherScene == 2 && lamp.otherLight[0] == 100 }
        Lamp.waitFor("its brightness shown") { screen.text(R.id.otherBrightnessSeekbarValue) == "100%" }
        screen.bar(R.id.otherCwSeekbar).slide(40)
        // A bar value of 40 gives otherLight[1] 102 and otherLight[2] 153 on the lamp.
        Lamp.waitFor("the auxiliary cold and warm") { lamp.otherLight[1] == 102 && lamp.otherLight[2] == 153 }
        // The bar is set to 0 directly, with no touch. After the auxiliary light goes off, the
        // screen reads cool/warm back from the lamp and the bar returns to 40.
        screen.bar(R.id.otherCwSeekbar).progress = 0
        Lamp.waitFor("the rows") { screen.rows().size == 2 }
        screen.rows()[1].switch().tap()
        Lamp.waitFor("the auxiliary light off") { !lamp.channels[1] }
        Lamp.waitFor("its cool/warm read back") { screen.bar(R.id.otherCwSeekbar).progress == 40 }
        assertTrue(lamp.on && lamp.channels[0])
        // With the auxiliary light off, its cool/warm bar is hidden while the main light stays on.
        assertFalse(screen.bar(R.id.otherCwSeekbar).visibility == View.VISIBLE)
        // Focus mode is switched on from its switch, with no dialog.
        screen.findViewById<CustomSwitch>(R.id.focusSwitch).performClick()
        // Waits for the lamp's focus[0] to become 1 before checking that the switch shows on.
        Lamp.waitFor("focus mode on") { lamp.focus[0] == 1 }
        Lamp.waitFor("the switch on") { screen.findViewById<CustomSwitch>(R.id.focusSwitch).isChecked }
    }
}

/*
 * Robolectric tests of the lamp control screen against a simulated BLE lamp. control installs a
 * Lamp with a sku and a starting state, opens ModeControlActivity with the extras the home list
 * passes, and waits until the screen's start-up reads are done. Each test then acts on one tab's
 * views and polls the lamp's fields until the command shows up there. Colour, scenes, music and
 * dynamic effects are pager tabs 0 to 3. The wake-up lamp's players are reached through the E4B02
 * control handler. Taps are built as down/up pairs at computed coordinates, and every test ends
 * with unlink.
 */
package com.ai.ecolor.modes

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.modules.home.dialog.ColorBlockDialog
import com.ai.ecolor.widget.BlockColorView
import com.ai.ecolor.widget.ColorSeekBar
import com.ai.ecolor.widget.PanColorView
import com.ai.ecolor.control2.all
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import com.ai.ecolor.R
import com.ai.ecolor.control2.unlink
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.mode.ModeControlActivity
import com.ai.ecolor.modules.home.mode.adapter.FragmentScenePagerAdapter
import com.ai.ecolor.modules.home.mode.scene.BaseSceneFragment
import com.ai.ecolor.stub.lamp.Lamp
import com.ai.feed.all.widget.customview.NoSwipeViewPager
import android.Manifest
import android.widget.TextView
import com.ai.ecolor.modules.home.DynamicEffectActivity
import com.ai.ecolor.modules.home.mode.sku.E4B02
import com.ai.ecolor.control2.started
import com.google.android.material.tabs.TabLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.SettingsStore
import unnamed.AudioEffectIds
import unnamed.ReadModeEvent
import org.greenrobot.eventbus.EventBus

/** J20 colour, J26 scenes, J27 dynamic effects, J28 music, through the control screen's tabs with the stand-in lamp. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the colour wheel reads its colours from the picture's pixels
class ModeJobsTest {
    /**
     * Runs unlink after every test, whether it passed or failed.
     */
    @After fun end() = unlink()

    /** The control screen as the home list opens it, for a lamp of [sku] that is on, connected and read. */
    private fun control(sku: String, mac: String = "AA:BB:CC:00:20:01", state: Lamp.() -> Unit = {}): Pair<Lamp, ModeControlActivity> {
        // The phone side is prepared before the lamp is installed.
        Lamp.phone()
        // The state lambda runs after on is set, so a test can preset rgb, mp3 or fm before the
        // screen reads them.
        val lamp = Lamp(sku, mac).install().apply { on = true; state() }
        val app = RuntimeEnvironment.getApplication()
        val device = BDevice().apply { this.mac = mac; bleAdvName = lamp.name; this.sku = sku; alias = "Lamp $sku" }
        // The sku bean comes from the stored product catalogue. first throws when the sku is not
        // listed.
        val skuBean = SettingsStore.loadDeviceSku(app)!!.product.flatMap { it.skuList }.first { it?.sku == sku }
        // The device travels inside a Bundle under the key BDevice, itself put in an extra of the
        // same name, together with the sku bean.
        val screen = Robolectric.buildActivity(ModeControlActivity::class.java, Intent(app, ModeControlActivity::class.java)
            .putExtra("BDevice", Bundle().apply { putParcelable("BDevice", device) }).putExtra("deviceSku", skuBean)).setup().get()
        Lamp.waitFor("the lamp's state shown") { screen.findViewById<View>(R.id.mode_control_layout).visibility == View.VISIBLE }
        // Tests send nothing until both waits pass, so their commands do not interleave with the
        // screen's start-up reads.
        Lamp.waitFor("the reads done (the firmware check comes last)") { screen.findViewById<TextView>(R.id.tvNewVersion).text.isNotEmpty() }
        return lamp to screen
    }

    private fun ModeControlActivity.tab(position: Int): BaseSceneFragment {
        val pager = findViewById<NoSwipeViewPager>(R.id.vpContainer)
        // Takes the pager adapter's fragment for that tab. The !! fails when that page has not
        // been created.
        return (pager.adapter as FragmentScenePagerAdapter).getSceneFragment(position)!!
    }

    /** Taps tab [i] and waits until the lamp is in its mode ([scene]) and the tab's page shows. */
    private fun ModeControlActivity.openTab(i: Int, scene: Int, lamp: Lamp) {
        (findViewById<MagicIndicator>(R.id.miContentTitle).navigator as CommonNavigator).titleContainer.getChildAt(i).performClick()
        // The wait requires both the lamp's scene and the pager page to match, because the tab tap
        // changes the mode and also moves the page.
        Lamp.waitFor("the mode of tab $i") { lamp.scene == scene && findViewById<NoSwipeViewPager>(R.id.vpContainer).currentItem == i }
    }

    /** A finger put down and lifted at (x, y) of this view. */
    private fun View.touch(x: Float, y: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        // Both events share one time stamp and position with no move in between, so the view
        // receives a plain tap with metaState 0.
        dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, x, y, 0))
    }

    /** A tap on the bar at [fraction] of its track. */
    private fun SeekBar.slideTo(fraction: Float) = touch(paddingLeft + fraction * (width - paddingLeft - paddingRight), height / 2f)

    @Test fun colourTabShowsTheLampsColourAndSetsItByPresetWheelBlockAndWhite() {
        // Copies the IntArray into a list, so that == compares the contents.
        val lampRgb = { l: Lamp -> l.rgb.toList() }
        // The lamp starts blue, rgb 0, 0, 255.
        val (lamp, screen) = control("E0106") { rgb = intArrayOf(0, 0, 255) }
        val tab = screen.tab(0).requireView()
        // The lamp was blue: the tab shows its hue (240 degrees on the 0-100 bar) at full saturation.
        Lamp.waitFor("the lamp's colour shown") { tab.findViewById<ColorSeekBar>(R.id.mode_yanse_se_xiang_seekbar).colorBarPosition == 66 }
        assertEquals(100, tab.findViewById<ColorSeekBar>(R.id.mode_yanse_bao_he_seekbar).colorBarPosition)
        // A preset
        tab.findViewById<RecyclerView>(R.id.mode_color_default_color_list).getChildAt(0).performClick()
        // The wait passes only on exact red, so the first preset row is expected to be red.
        Lamp.waitFor("the red preset") { lampRgb(lamp) == listOf(255, 0, 0) }
        // The wheel
        val pan = tab.findViewById<PanColorView>(R.id.mode_yanse_sepan)
        // Touches the wheel's first child at 80% of its width and half its height, right of
        // centre.
        pan.getChildAt(0).touch(pan.width * 0.8f, pan.height * 0.5f)
        Lamp.waitFor("the wheel's colour") { lampRgb(lamp) != listOf(255, 0, 0) }
        // Counts as saturated when the largest and smallest channels differ by more than 100.
        assertTrue("a saturated colour ${lampRgb(lamp)}", lamp.rgb.max() - lamp.rgb.min() > 100)
        // A colour block
        tab.findViewById<ImageView>(R.id.mode_yanse_block).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ColorBlockDialog
        // The dialog can hold several block views. Only one with a nonzero width is used, because
        // that one has been laid out.
        Lamp.waitFor("the blocks") { dialog.window!!.decorView.all(BlockColorView::class.java).any { it.width > 0 } }
        val blocks = dialog.window!!.decorView.all(BlockColorView::class.java).first { it.width > 0 }
        blocks.touch(blocks.width * 0.3f, 2f)
        // indexAt maps the touched point to the block whose colour the lamp should receive.
        val picked = blocks.colors[blocks.indexAt(blocks.width * 0.3f, 2f)]
        // Color.red, green and blue split the packed int, so it can be compared with the lamp's
        // rgb list.
        Lamp.waitFor("the block's colour") { lampRgb(lamp) == listOf(android.graphics.Color.red(picked), android.graphics.Color.green(picked), android.graphics.Color.blue(picked)) }
        // Cool/warm white: a quarter along, then read back from the lamp at the same place
        val white = tab.findViewById<SeekBar>(R.id.mode_yanse_leng_ruan_seekbar)
        white.slideTo(0.25f)
        // The bar's progress after the tap, not exactly 25, is the value the lamp must match.
        val p = white.progress
        // The lamp's two white channels are the progress rescaled to 0-255 with integer division.
        // For example, p 25 gives (100 − 25) × 255 / 100 = 191 and 25 × 255 / 100 = 63. rgb must
        // be all zero meanwhile.
        Lamp.waitFor("the white") { lamp.white.toList() == listOf((100 - p) * 255 / 100, p * 255 / 100) && lamp.rgb.all { it == 0 } }
        // Zeroing the bar first proves that the value seen afterwards came from reading the lamp.
        white.progress = 0
        // A ReadModeEvent on the default EventBus is what the test uses to make the screen read
        // the lamp's mode again.
        EventBus.getDefault().post(ReadModeEvent())
        Lamp.waitFor("the white read back") { white.progress in p - 1..p } // 0-255 on the lamp: a step may be lost
    }

    @Test fun scenesTabPlaysTheTappedSceneOnTheLamp() {
        val (lamp, screen) = control("E0106")
        // Tab 1 must put the lamp in scene 2.
        screen.openTab(1, 2, lamp)
        val list = screen.tab(1).requireView().findViewById<RecyclerView>(R.id.modeScenesList)
        Lamp.waitFor("the scenes") { list.childCount > 3 }
        list.getChildAt(3).performClick()
        // The test takes position 3 of the list built for E0106 and the screen's light group ids
        // to be the row it tapped.
        val scene = SettingsStore.buildChangjingModesForSku(screen, screen.lightGroupIds, "E0106")[3].hardIndex
        // sceneFields is indexed by scene, then by field. Field 1 must hold exactly the hardIndex
        // as a single byte.
        Lamp.waitFor("the scene played") { lamp.sceneFields[2]?.get(1)?.toList() == listOf(scene.toByte()) }
        // The tapped row also marks its icon as selected.
        assertTrue(list.getChildAt(3).findViewById<ImageView>(R.id.mode_changjing_icon).isSelected)
    }

    @Test fun musicTabMakesTheLightFollowSoundInTheChosenModeAndSensitivity() {
        // Audio recording is granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val (lamp, screen) = control("E0106")
        // The music tab is tab 2 and puts the lamp in scene 0.
        screen.openTab(2, 0, lamp)
        val tab = screen.tab(2).requireView()
        tab.findViewById<TabLayout>(R.id.tab_music_mode).getTabAt(2)!!.view.performClick() // melody, music mode 3
        // Field 1 of scene 0 holds the music mode byte.
        Lamp.waitFor("the music mode chosen") { lamp.sceneFields[0]?.get(1)?.firstOrNull() == 3.toByte() }
        val sensitivity = tab.findViewById<SeekBar>(R.id.mode_music_sensitivity_seekbar)
        sensitivity.slideTo(0.5f)
        // Field 2 holds the sensitivity, compared as a byte with the bar's progress after the
        // half-way tap.
        Lamp.waitFor("the sensitivity") { lamp.sceneFields[0]?.get(2)?.firstOrNull() == sensitivity.progress.toByte() }
    }

    @Test fun dynamicEffectIsPlayedAndItsDirectionAndSpeedSet() {
        val (lamp, screen) = control("E0106")
        // The dynamic effects tab is tab 3 and puts the lamp in scene 4.
        screen.openTab(3, 4, lamp)
        val list = screen.tab(3).requireView().findViewById<RecyclerView>(R.id.rv_dynamiceffect)
        Lamp.waitFor("the effects") { list.childCount > 2 }
        list.getChildAt(1).performClick()
        // Any value in field 1 of scene 4 shows that the effect command arrived.
        Lamp.waitFor("the effect played") { lamp.sceneFields[4]?.get(1) != null }
        list.getChildAt(1).findViewById<View>(R.id.iv_edit).performClick()
        // started returns the DynamicEffectActivity that the edit button opened.
        val effect = screen.started(DynamicEffectActivity::class.java)
        // The effect screen is driven only after its name shows, so the lamp has been read first.
        Lamp.waitFor("the effect read") { effect.findViewById<TextView>(R.id.tv_dx_name_value).text.isNotEmpty() }
        effect.findViewById<View>(R.id.rb_negative).performClick()
        // The negative direction is stored as 1 in field 3.
        Lamp.waitFor("the direction") { lamp.sceneFields[4]?.get(3)?.firstOrNull() == 1.toByte() }
        val speed = effect.findViewById<SeekBar>(R.id.sb_speed)
        speed.slideTo(0.3f)
        // Speed is stored in field 2 as the bar's progress, and the label shows that same number
        // followed by %.
        Lamp.waitFor("the speed") { lamp.sceneFields[4]?.get(2)?.firstOrNull() == speed.progress.toByte() }
        assertEquals("${speed.progress}%", effect.findViewById<TextView>(R.id.tv_speed_value).text.toString())
    }

    @Test fun wakeUpLampShowsItsMp3AndRadioAndPlaysThem() {
        // mp3[1] 0 starts the player stopped. fm[1] 90 and fm[2] 3 are what the radio shows as FM
        // 90 3.
        val (lamp, screen) = control("E4B02") { mp3[1] = 0; fm[0] = 0; fm[1] = 90; fm[2] = 3 }
        // The wake-up lamp's player fragments hang off awakenLampView of the E4B02 control
        // handler.
        val top = (screen.controlHandler as E4B02).awakenLampView!!
        val radio = top.radioPlayerFragment!!.requireView()
        Lamp.waitFor("the radio's station") { radio.findViewById<TextView>(R.id.tv_music_name).text == "FM 90 3" }
        val music = top.musicPlayerFragment!!.requireView()
        music.findViewById<View>(R.id.iv_play).performClick()
        // mp3[1] turns 1 once play has been sent.
        Lamp.waitFor("the mp3 playing") { lamp.mp3[1] == 1 }
        // The play mode button goes through list loop (2) to single play (1).
        music.findViewById<View>(R.id.iv_play_mode).performClick()
        // mp3[3] holds the play mode. Both the lamp and the fragment must reach 2 before the
        // second tap.
        Lamp.waitFor("list loop") { lamp.mp3[3] == 2 && top.musicPlayerFragment!!.playMode == 2 }
        music.findViewById<View>(R.id.iv_play_mode).performClick()
        Lamp.waitFor("single play") { lamp.mp3[3] == 1 }
        // mp3[2] is the song number. The next wait expects song 2 both on the lamp and in the name
        // label.
        music.findViewById<View>(R.id.iv_right).performClick()
        // The lamp's state push after "next" names the new song.
        Lamp.waitFor("the next song shown") { lamp.mp3[2] == 2 && music.findViewById<TextView>(R.id.tv_music_name).text == AudioEffectIds.getMusicName(screen, 2) }
        radio.findViewById<View>(R.id.iv_right).performClick()
        // Searching up keeps fm[1] at 90 and raises fm[2] from 3 to 4.
        Lamp.waitFor("the station searched up") { lamp.fm[1] == 90 && lamp.fm[2] == 4 }
        // The lamp's radio push ends the search: the station shows and the arrows work again.
        Lamp.waitFor("the found station shown") { radio.findViewById<TextView>(R.id.tv_music_name).text == "FM 90 4" }
        // The right arrow is clickable again once the search has ended.
        assertTrue(radio.findViewById<View>(R.id.iv_right).isClickable)
    }
}

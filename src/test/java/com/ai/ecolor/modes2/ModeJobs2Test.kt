/*
 * Robolectric tests that drive the mode control screen against a Lamp object and check what the
 * lamp records: per-scene fields in sceneFields (keyed by scene id, then field number), raw frames
 * in writes, and its alarms, clock and current scene. Each test opens the screen through control,
 * which switches the lamp on, installs it and waits until the state reads finish. It then reaches
 * a mode page through tab, which waits for both the lamp's scene and the pager's page. UI steps
 * are mostly followed by Lamp.waitFor polls on lamp state or views rather than immediate asserts.
 */
package com.ai.ecolor.modes2

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.SeekBar
import com.ai.ecolor.modules.home.AlarmClockActivity
import com.ai.ecolor.modules.home.EditCommonNameActivity
import com.ai.ecolor.modules.home.dialog.ClockLightDialog
import com.ai.ecolor.modules.home.mode.scene.ModeGameFragment
import com.google.android.material.tabs.TabLayout
import com.ai.ecolor.modules.home.mode.scene.ModeGsensorFragment
import com.ai.ecolor.modules.home.mode.scene.ModeMessageFragment
import com.ai.ecolor.modules.home.mode.scene.ModeNightLightFragment
import com.ai.ecolor.widget.AlarmAwakenView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import java.time.Duration
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.ble.app
import com.ai.ecolor.ble.phone
import com.ai.ecolor.control2.all
import com.ai.ecolor.control2.launch
import com.ai.ecolor.control2.linkLamp
import com.ai.ecolor.modules.home.GameTestActivity
import com.ai.ecolor.control2.slide
import com.ai.ecolor.control2.started
import com.ai.ecolor.control2.unlink
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.doodle.DoodleActivity
import com.ai.ecolor.modules.home.mode.ModeControlActivity
import com.ai.ecolor.modules.home.mode.adapter.FragmentScenePagerAdapter
import com.ai.ecolor.modules.home.mode.scene.BaseSceneFragment
import com.ai.ecolor.stub.lamp.Lamp
import com.ai.feed.all.widget.customview.ClearEditText
import com.ai.feed.all.widget.customview.DoodleColorView
import com.ai.feed.all.widget.customview.NoSwipeViewPager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.DoodleFileStore
import unnamed.SettingsStore
import unnamed.SceneTitle

/** J29-J34: the doodle, message, gravity, night-light, game and wake-up modes of the control screen, with the lamp stand-in. */
@RunWith(RobolectricTestRunner::class)
class ModeJobs2Test {
    /**
     * Each test runs between phone() and unlink(), and each uses its own lamp address.
     */
    @Before fun start() = phone()
    @After fun end() = unlink()

    /**
     * Converts Int literals to a byte list so they compare equal to take() or toList() results.
     * Values above 127 wrap, so 0xFF becomes -1 and 200 becomes -56, as they are stored on the
     * lamp.
     */
    private fun bytes(vararg v: Int) = v.map { it.toByte() }

    /** The control screen as the home list opens it, for [lamp] (switched on) with its catalogue entry, read to its state. */
    private fun control(lamp: Lamp): ModeControlActivity {
        lamp.on = true
        lamp.install()
        // first throws if no catalogue entry has the lamp's sku, and !! throws if no catalogue
        // loads at all.
        val sku = SettingsStore.loadDeviceSku(app)!!.product.flatMap { it.skuList }.first { it.sku == lamp.sku }
        val device = BDevice().apply { mac = lamp.mac; bleAdvName = lamp.name; this.sku = lamp.sku; alias = "Lamp" }
        val intent = Intent(app, ModeControlActivity::class.java).apply {
            // The class loader lets the BDevice Parcelable inside the nested Bundle be
            // unparcelled; without it, reading the extra can fail.
            setExtrasClassLoader(BDevice::class.java.classLoader)
            putExtra("BDevice", Bundle().apply { putParcelable("BDevice", device) })
            putExtra("deviceSku", sku)
        }
        val screen = Robolectric.buildActivity(ModeControlActivity::class.java, intent).setup().get()
        // The layout becoming visible is taken as the sign that the lamp's state has reached the
        // screen.
        Lamp.waitFor("the lamp's state on screen") { screen.findViewById<View>(R.id.mode_control_layout).visibility == View.VISIBLE }
        Lamp.waitFor("the reads done (the firmware check comes last)") { screen.findViewById<TextView>(R.id.tvNewVersion).text.isNotEmpty() }
        return screen
    }

    /** Taps the tab of [type] and waits until the lamp is in that mode and its page shows. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : BaseSceneFragment> ModeControlActivity.tab(type: Int, lamp: Lamp): T {
        val title = SceneTitle(type).getTitle()
        // Finds the TextView whose text equals the scene title, then clicks the view two levels
        // above it rather than the text itself.
        findViewById<View>(R.id.miContentTitle).all(TextView::class.java).first { it.text == title }.let { (it.parent as View).parent as View }.performClick()
        val pager = findViewById<NoSwipeViewPager>(R.id.vpContainer)
        // Both conditions are needed: the lamp can switch before the pager does, and without the
        // second check the returned fragment could still be the previous page.
        Lamp.waitFor("the $title page") { lamp.scene == type && (pager.adapter as FragmentScenePagerAdapter).getSceneFragment(pager.currentItem)?.sceneBean?.sceneId == type }
        // The cast is unchecked, so a wrong T fails only where the caller first uses the result.
        return (pager.adapter as FragmentScenePagerAdapter).getSceneFragment(pager.currentItem) as T
    }

    /**
     * The down time and event time are both now, and the meta state is 0.
     */
    private fun View.touch(action: Int, x: Float, y: Float) =
        dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))

    @Test fun doodlePickedAndDrawnGoesToTheLampAndIsKept() {
        val lamp = Lamp("E4B66", "AA:BB:CC:00:29:01")
        val screen = control(lamp)
        val doodle = screen.tab<BaseSceneFragment>(5, lamp)
        val list = doodle.requireView().findViewById<RecyclerView>(R.id.rvList)
        // Picking position 2 shows on the lamp as scene 5, field 1, starting with byte 2.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        Lamp.waitFor("the picked doodle") { lamp.sceneFields[5]?.get(1)?.take(1) == bytes(2) }
        // The edit button is only awaited after the pick, so it is tied to the selected item.
        Lamp.waitFor("its edit button") { list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.iv_edit).visibility == View.VISIBLE }
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.iv_edit).performClick()
        Lamp.waitFor("the editor") { shadowOf(screen).peekNextStartedActivity() != null }
        val editor = screen.started(DoodleActivity::class.java)
        val canvas = editor.findViewById<DoodleColorView>(R.id.dcvCanvas)
        // A single tap at (1, 1) colours the top-left cell.
        canvas.touch(MotionEvent.ACTION_DOWN, 1f, 1f)
        canvas.touch(MotionEvent.ACTION_UP, 1f, 1f)
        // An initialize that is cancelled keeps the drawing unsaved: leaving still asks first.
        editor.findViewById<View>(R.id.tvInitialize).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvNo).performClick()
        editor.onBackPressed()
        assertEquals(editor.getString(R.string.canvas_cancel), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvContext).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvNo).performClick()
        editor.findViewById<ClearEditText>(R.id.etName).setText("Heart")
        editor.findViewById<View>(R.id.tvApply).performClick()
        Lamp.waitFor("the picture on the lamp") { lamp.sceneFields[5]?.get(4) != null }
        val picture = lamp.sceneFields[5]!![4]!!
        // This byte must read 130 once masked to unsigned.
        assertEquals(130, picture[4].toInt() and 0xff)
        // The top-left cell is column 0 from the bottom: index 9, in the pen's colour.
        assertEquals(bytes(0xFF, 0xD8, 0x00), picture.copyOfRange(5 + 27, 5 + 30).toList())
        Lamp.waitFor("the saved picture") { SettingsStore.getDoodleTitle(lamp.name, 2) == "Heart" }
        // The file name comes from the settings for doodle 2, and !! fails if none was stored.
        val file = DoodleFileStore.getFile(app, lamp.name, "doodle", SettingsStore.getJpgFileName(lamp.name, 2)!!)
        assertTrue(file.exists())
        Lamp.waitFor("the list's new title") { (list.findViewHolderForAdapterPosition(2)?.itemView?.findViewById<TextView>(R.id.mode_changjing_name)?.text) == "Heart" }
    }

    @Test fun messageWithAQuickPhraseScrollsOnTheLamp() {
        val lamp = Lamp("E5A01", "AA:BB:CC:00:30:01")
        val screen = control(lamp)
        val message = screen.tab<ModeMessageFragment>(24, lamp)
        val view = message.requireView()
        val phrases = view.findViewById<ViewGroup>(R.id.flContent)
        assertEquals(1, phrases.childCount) // only "more" until phrases are chosen
        phrases.getChildAt(0).performClick()
        val edit = screen.started(EditCommonNameActivity::class.java)
        val rows = edit.findViewById<RecyclerView>(R.id.rvList)
        rows.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.dtName).performClick() // "Happy Birthday"
        edit.onBackPressed()
        // Idling the main looper lets the choice made on the edit screen reach the message page
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Happy Birthday"), SettingsStore.getMessageCommon(true))
        // The chosen phrase is listed before the "More" entry.
        assertEquals(listOf("Happy Birthday", "More"), (0 until phrases.childCount).map { (phrases.getChildAt(it) as TextView).text.toString() })
        view.findViewById<EditText>(R.id.cetContext).setText("Hi")
        // Clicking the phrase adds it to the typed "Hi", which gives the text checked below.
        phrases.getChildAt(0).performClick()
        view.findViewById<View>(R.id.tvApply).performClick()
        val text = "Hi Happy Birthday".toByteArray()
        // Field 1 holds a length byte and then the text: "Hi Happy Birthday" is 17 bytes, so the
        // expected list is 17 followed by those bytes.
        Lamp.waitFor("the message on the lamp") { lamp.sceneFields[0x18]?.get(1)?.take(text.size + 1) == listOf(text.size.toByte()) + text.toList() }
    }

    @Test fun gravityModeSendsThePhonesTiltUntilItIsLeft() {
        val sensors = app.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // The accelerometer is added before the screen opens, so the gravity page can find one.
        shadowOf(sensors).addSensor(accelerometer)
        val lamp = Lamp("E5A01", "AA:BB:CC:00:31:01")
        val screen = control(lamp)
        val gravity = screen.tab<ModeGsensorFragment>(19, lamp)
        gravity.requireView().findViewById<View>(R.id.modeGsensorRadioPingpang).performClick()
        Lamp.waitFor("the ping-pong sub-mode") { lamp.sceneFields[0x13]?.get(1)?.take(1) == bytes(1) }
        fun tilt(x: Float, y: Float, z: Float) = shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(x, y, z)).setTimestamp(SystemClock.elapsedRealtimeNanos()).build())
        // Worked through: 1.5 becomes 1 and then 10, -9.8 becomes -9 and then -90, and 2 becomes
        // 20.
        tilt(1.5f, -9.8f, 2f)
        // Each axis truncated to whole m/s² and sent times ten.
        Lamp.waitFor("the tilt on the lamp") { lamp.writes.any { it.take(8) == bytes(0xAA, 0x04, 0, 4, 0, 10, -90, 20) } }
        // Leaving for scene 2 should stop the tilt updates; the write count taken next is the
        // baseline.
        screen.tab<BaseSceneFragment>(2, lamp)
        val sent = lamp.writes.size
        SystemClock.sleep(200)
        tilt(3f, 3f, 3f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // An unchanged count shows that the later tilt produced no frame.
        assertEquals(sent, lamp.writes.size)
    }

    @Test fun nightLightShowsTheLampsSettingsAndSetsBrightnessAndWarmth() {
        val lamp = Lamp("E5A01", "AA:BB:CC:00:32:01")
        // Field 1 holds [55, 200] and field 2 holds [30]; the pair sums to 255, since 255 - 200 =
        // 55.
        lamp.sceneFields[0x16] = hashMapOf(1 to byteArrayOf(55, 200.toByte()), 2 to byteArrayOf(30))
        val screen = control(lamp)
        val night = screen.tab<ModeNightLightFragment>(22, lamp).requireView()
        val light = night.findViewById<SeekBar>(R.id.sbSensitibity)
        val warmth = night.findViewById<SeekBar>(R.id.sbColor)
        assertEquals(30, light.progress)
        // 200 * 100 / 255 = 78.4, shown as 78.
        assertEquals(78, warmth.progress) // cw 200 of 255
        light.slide(80)
        Lamp.waitFor("the night light's brightness") { lamp.sceneFields[0x16]?.get(2)?.take(1) == bytes(80) }
        warmth.slide(50)
        // 50 % of 255 is 127.5, truncated to 127 as the second byte, and the first byte is 255 -
        // 127 = 128, so the pair again sums to 255.
        Lamp.waitFor("the night light's warmth") { lamp.sceneFields[0x16]?.get(1)?.take(2) == bytes(128, 127) }
        // The brightness label shows the slider value with " %".
        assertEquals("80 %", night.findViewById<TextView>(R.id.tvSensitibityValue).text.toString())
    }

    /** A game tab sends the game chosen ([17, 01, game]); starting sends a bare scene frame, and the page shows the game running once the lamp acks it. */
    @Test fun gameStartsOnTheLampsAck() {
        val lamp = Lamp("E5A01", "AA:BB:CC:00:33:01")
        // Game 2 is preset, so the page should open on tab 2.
        lamp.sceneFields[0x17] = hashMapOf(1 to byteArrayOf(2))
        val screen = control(lamp)
        val game = screen.tab<ModeGameFragment>(23, lamp).requireView()
        val tabs = game.findViewById<TabLayout>(R.id.gameModeTabLayout)
        Lamp.waitFor("the lamp's game shown") { tabs.selectedTabPosition == 2 }
        tabs.getTabAt(1)!!.select()
        Lamp.waitFor("the second game chosen") { lamp.sceneFields[0x17]?.get(1)?.take(1) == bytes(1) }
        val start = game.findViewById<View>(R.id.gameModeStartBt)
        assertEquals(View.VISIBLE, start.visibility)
        // Only writes after this count are checked for the start frame.
        val sent = lamp.writes.size
        start.performClick()
        Lamp.waitFor("the game running") { game.findViewById<View>(R.id.gameModeIsGamingLayout).visibility == View.VISIBLE }
        assertEquals(View.GONE, start.visibility)
        // After 0xAA 0x04, every remaining byte of the frame must be zero.
        assertTrue(lamp.writes.drop(sent).any { it.take(2) == bytes(0xAA, 0x04) && it.drop(2).all { b -> b == 0.toByte() } })
        // Starting the game does not move the lamp to another scene.
        assertEquals(0x17, lamp.scene)
    }

    /** The game test screen: a number field left empty counts as 0, as its brightness value does. */
    @Test fun gameTestScreenSendsWithItsFieldsEmpty() {
        // linkLamp gives both the lamp and the device that launch passes to GameTestActivity.
        val (lamp, device) = linkLamp("E5A01", "AA:BB:CC:00:33:02")
        val screen = launch(GameTestActivity::class.java, device, "E5A01")
        screen.findViewById<View>(R.id.testOpen).performClick()
        // The pack counter reads "1" once the first test frame has gone out.
        Lamp.waitFor("the test frame sent") { screen.findViewById<TextView>(R.id.packNumEdit).text == "1" }
        screen.findViewById<View>(R.id.test_light_bt).performClick()
        // The zeros after 0xDD come from the fields left empty.
        Lamp.waitFor("the light frame") { lamp.writes.any { it.take(7) == bytes(0xAA, 0x04, 0xDD, 0, 0, 0, 0) } }
    }

    @Test fun wakeUpAlarmIsReadAndSetOnTheLamp() {
        val lamp = Lamp("E4B02", "AA:BB:CC:00:34:01")
        // Alarm slot 3 gets 15 bytes; bytes 3 and 4 (6 and 30) are what the screen must show as
        // "06:30".
        lamp.alarms[3] = byteArrayOf(3, 15, 1, 6, 30, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0x1f)
        val screen = control(lamp)
        val wake = screen.tab<BaseSceneFragment>(21, lamp)
        wake.requireView().findViewById<View>(R.id.tv_goto_set).performClick()
        val clock = screen.started(AlarmClockActivity::class.java)
        val alarm1 = clock.findViewById<AlarmAwakenView>(R.id.view_awaken_alarm1)
        Lamp.waitFor("the lamp's alarm") { alarm1.all(TextView::class.java).any { it.text == "06:30" } }
        (alarm1.getChildAt(0)).performClick()
        // The first picker sets the hour and the second the minute.
        alarm1.all(NumberPicker::class.java).let { it[0].value = 7; it[1].value = 15 }
        // single needs exactly one Button that is not a CompoundButton, so switch-like buttons are
        // skipped; it throws on none or more than one.
        alarm1.all(Button::class.java).single { it !is CompoundButton }.performClick()
        Lamp.waitFor("the alarm on the lamp") { lamp.alarms[3]?.get(3) == 7.toByte() }
        // Only the hour and minute change: the first three bytes stay 3, 15, 1.
        assertEquals(bytes(3, 15, 1, 7, 15), lamp.alarms[3]!!.take(5))
        // The last byte keeps its preset 0x1f.
        assertEquals(0x1f.toByte(), lamp.alarms[3]!![14])
        Lamp.waitFor("the time panel closed") { alarm1.getChildAt(1).visibility == View.GONE }
    }

    @Test fun clockLightOfTheWakeUpLampIsSetFromItsDialog() {
        val lamp = Lamp("E4B02", "AA:BB:CC:00:34:02")
        val screen = control(lamp)
        // The screen must first send the clock light read request, starting 0x33 0x28.
        Lamp.waitFor("the clock light read") { lamp.writes.any { it.take(2) == bytes(0x33, 0x28) } }
        // Idling lets the lamp's reply reach the screen before the dialog opens.
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.cl_clock_light).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ClockLightDialog
        dialog.findViewById<View>(R.id.switch_open)!!.performClick()
        dialog.findViewById<View>(R.id.cl_custom_light)!!.performClick()
        val bar = dialog.findViewById<SeekBar>(R.id.sb_light)!!
        bar.slide(60)
        dialog.findViewById<View>(R.id.btn_confirm)!!.performClick()
        // The last value is the slider's 60, and the first two come from the switch and the custom
        // light choice.
        Lamp.waitFor("the clock light on the lamp") { lamp.clock.toList() == listOf(1, 2, 60) }
    }
}

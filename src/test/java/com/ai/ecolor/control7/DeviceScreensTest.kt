/*
 * Drives the control screen's sub-screens under Robolectric against a linked Lamp and a
 * StubServer, checking the bytes each screen leaves on the Lamp, the server's records and the
 * local BDevice store. A bare Activity plays the control screen: the screens' start() helpers and
 * ModeControlHandler start from it, and next() builds whatever it started. Touch helpers hold and
 * drag across RecyclerView rows for painting, reordering and pop-up menus, and boundLamp
 * registers, signs in and binds a lamp for the settings tests. After each test the lamp is
 * unlinked, the user signed out and the server stopped, so no session or link carries over.
 */
package com.ai.ecolor.control7

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.TestServer
import com.ai.ecolor.control2.all
import com.ai.ecolor.control2.linkLamp
import com.ai.ecolor.control2.started
import com.ai.ecolor.control2.unlink
import com.ai.ecolor.db.BDeviceManager
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.mine.post
import com.ai.ecolor.modules.account.register
import com.ai.ecolor.modules.account.signIn
import com.ai.ecolor.modules.home.CampSegmentedActivity
import com.ai.ecolor.modules.home.ColorModeSelectedAc
import com.ai.ecolor.modules.home.DeviceSettingActivity
import com.ai.ecolor.modules.home.FocusActivity
import com.ai.ecolor.modules.home.FocusDataActivity
import com.ai.ecolor.modules.home.HourglassActivity
import com.ai.ecolor.modules.home.HourglassSetActivity
import com.ai.ecolor.modules.home.MoonSegmentedActivity
import com.ai.ecolor.modules.home.MycolorAc
import com.ai.ecolor.modules.home.SegmentedActivity
import com.ai.ecolor.modules.home.SegmentedReaSceneActivity
import com.ai.ecolor.modules.home.ShareSetActivity
import com.ai.ecolor.net.share.bean.GetDiyShireDataEntity
import com.ai.ecolor.net.bean.request.RequestReportDevice
import com.ai.ecolor.stub.lamp.Lamp
import com.google.android.material.tabs.TabLayout
import com.ai.ecolor.stub.server.StubServer
import com.clj.fastble.data.BleDevice
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.ApiService
import unnamed.ModeControlHandler
import unnamed.SettingsStore
import unnamed.UserManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** J23-J25, J37, J38, J42-J44: the control screen's sub-screens with the stand-in lamp and the replacement server. */
@RunWith(RobolectricTestRunner::class)
class DeviceScreensTest {
    /**
     * Read on each use, so it is always the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before fun start() { server = TestServer.start() }

    @After fun end() {
        unlink()
        UserManager.instance.logout()
        server.stop()
    }

    private fun bytes(vararg v: Int) = v.map { it.toByte() }
    /**
     * Looks the code up in the product list SettingsStore holds; first{} throws if the code is
     * absent, and !! throws if no list is stored.
     */
    private fun skuOf(code: String) = SettingsStore.loadDeviceSku(app)!!.product.flatMap { it.skuList }.first { it.sku == code }
    /**
     * The record the screens take for a device; alias "Lamp" is what the rename test expects to
     * see first, and mDevice carries the live link.
     */
    private fun bDevice(lamp: Lamp, device: BleDevice) = BDevice().apply {
        mDevice = device; sku = lamp.sku; mac = lamp.mac; bleAdvName = lamp.name; alias = "Lamp"; type = "1"
    }

    /** Stands for the control screen: the sub-screens' own start() helpers start from it. */
    private val control by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private fun <T : Activity> next(cls: Class<T>): T = control.started(cls)

    private fun Dialog.yes() = findViewById<View>(R.id.tvYes).performClick()
    /**
     * null when no toast has shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    private fun RecyclerView.cell(position: Int): View {
        // Rows exist only after the data arrives and a layout pass, so this waits for the view
        // holder first.
        Lamp.waitFor("row $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A row of a list outside the screen's layout (the pop-up menu), laid out scrolled to it. */
    private fun RecyclerView.item(position: Int): View {
        scrollToPosition(position)
        // Measured and laid out by hand at 1080 by 400 px, since the menu list sits outside the
        // activity's layout and would otherwise have no view holders.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 400)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Every event of one gesture shares [down] as its down time; the event time is the current
     * uptime.
     */
    private fun RecyclerView.touch(action: Int, x: Float, y: Float, down: Long) =
        dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))

    /** A finger held on [from] (a long press) and then, if [to] is given, dragged onto it. */
    private fun RecyclerView.hold(from: View, to: View? = null, release: Boolean = true) {
        val down = SystemClock.uptimeMillis()
        val x = from.left + from.width / 2f
        val y = from.top + from.height / 2f
        touch(MotionEvent.ACTION_DOWN, x, y, down)
        // Held for over 1000 ms of uptime, long enough to count as a long press before the finger
        // moves.
        Lamp.waitFor("the long press") { SystemClock.uptimeMillis() - down > 1000 }
        touch(MotionEvent.ACTION_MOVE, x + 1, y, down)
        // The finger travels 1.3 times the offset between the two rows, overshooting [to] so it
        // lands well inside that row.
        to?.let { touch(MotionEvent.ACTION_MOVE, x + (it.left - from.left) * 1.3f, y + (it.top - from.top) * 1.3f, down) }
        // With release false the finger stays down, keeping a menu opened by the press on screen;
        // the caller then sends ACTION_UP itself.
        if (release) touch(MotionEvent.ACTION_UP, x, y, down)
        // Draining the main looper runs the work the gesture posted.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test fun segmentColoursArePaintedAndSavedToTheLamp() {
        val (lamp, device) = linkLamp("E0401")
        // Five segments all (10, 20, 30), so the painted ones stand out.
        lamp.segments = List(5) { intArrayOf(10, 20, 30) }
        // 5 and 10 are the tab counts; the Lamp's five segments match the first.
        ModeControlHandler().startSegmentedActivity(control, device, -1, "E0401", arrayListOf(5, 10))
        val screen = next(SegmentedActivity::class.java)
        val strip = screen.findViewById<RecyclerView>(R.id.segmented_main_recycle)
        Lamp.waitFor("the lamp's segments") { strip.adapter?.itemCount == 5 }
        // A new scene's save control shows the add-colour text.
        assertEquals(app.getString(R.string.segmented_add_color), screen.findViewById<TextView>(R.id.segmented_save).text.toString())
        // blue from the default swatches, then a finger held on segment 1 and drawn over segment 2
        screen.findViewById<RecyclerView>(R.id.segmentedDefColorList).cell(5).performClick()
        strip.hold(strip.cell(1), strip.cell(2))
        // Only segments 1 and 2, under the finger, turn blue; segment 0 keeps its colour.
        Lamp.waitFor("the painted segments") { lamp.segments!![2].toList() == listOf(0, 0, 255) }
        assertEquals(listOf(10, 20, 30), lamp.segments!![0].toList())
        assertEquals(listOf(0, 0, 255), lamp.segments!![1].toList())
        screen.findViewById<View>(R.id.segmented_save).performClick()
        Lamp.waitFor("the stored segments") { lamp.storedSegments[0] != null }
        // The count 5 first, then one RGB triple per segment: 10 20 30, blue twice, then 10 20 30
        // twice.
        assertEquals(bytes(5, 10, 20, 30, 0, 0, 255, 0, 0, 255, 10, 20, 30, 10, 20, 30), lamp.storedSegments[0]!!.take(16))
        // The saved scene's id 64 joins the Lamp's list of ids.
        assertTrue(64 in lamp.colorIds)
        Lamp.waitFor("the saved tip") { toast() == app.getString(R.string.top_save_successful) }
    }

    @Test fun windowLampsScreenShowsTheLampsColoursOnItsFirstCountAndPaintsOverThemOnly() {
        val (lamp, device) = linkLamp("E3B67")
        lamp.segments = List(3) { intArrayOf(10, 20, 30) }
        control.startActivity(Intent(control, SegmentedReaSceneActivity::class.java).putExtra("mDevice", bDevice(lamp, device))
            .putExtra("startTag", -1).putExtra("sku", "E3B67").putIntegerArrayListExtra("segmentedNum", arrayListOf(3, 6)))
        val screen = next(SegmentedReaSceneActivity::class.java)
        val strip = screen.findViewById<RecyclerView>(R.id.segmented_main_recycle)
        // Three rows, the Lamp's count, which is also the first of the counts 3 and 6.
        Lamp.waitFor("the lamp's segments") { strip.adapter?.itemCount == 3 }
        screen.findViewById<RecyclerView>(R.id.segmentedDefColorList).cell(5).performClick()
        // A hold without a target paints only the held segment 1.
        strip.hold(strip.cell(1))
        Lamp.waitFor("the painted segment") { lamp.segments!![1].toList() == listOf(0, 0, 255) }
        assertEquals(listOf(10, 20, 30), lamp.segments!![0].toList())
    }

    @Test fun segmentScreenOnALampShowingOneColourStartsFromTheFirstTab() {
        val (_, device) = linkLamp("E0401") // one colour: the lamp reports one segment, none of the tabs
        ModeControlHandler().startSegmentedActivity(control, device, -1, "E0401", arrayListOf(5, 10))
        val screen = next(SegmentedActivity::class.java)
        // The tab row shows once the read is done; one segment matches neither 5 nor 10, so the
        // first tab and its 5 rows are shown.
        Lamp.waitFor("the lamp's segments read") { screen.findViewById<View>(R.id.segmented_tab).visibility == View.VISIBLE }
        assertEquals(0, screen.findViewById<TabLayout>(R.id.segmented_tab).selectedTabPosition)
        assertEquals(5, screen.findViewById<RecyclerView>(R.id.segmented_main_recycle).adapter!!.itemCount)
    }

    @Test fun newSegmentSceneIsRefusedWhenTheLampHoldsFifteen() {
        val (lamp, device) = linkLamp("E0401")
        lamp.segments = List(5) { intArrayOf(10, 20, 30) }
        // Ids 0 to 14 make fifteen entries, and at that number a new scene is refused.
        lamp.colorIds += (0 until 15)
        ModeControlHandler().startSegmentedActivity(control, device, -1, "E0401", arrayListOf(5, 10))
        val screen = next(SegmentedActivity::class.java)
        Lamp.waitFor("the lamp's segments") { screen.findViewById<RecyclerView>(R.id.segmented_main_recycle).adapter?.itemCount == 5 }
        screen.findViewById<View>(R.id.segmented_save).performClick()
        Lamp.waitFor("the refusal") { toast() == app.getString(R.string.segmented_save_failure) }
        // Nothing reaches the Lamp's stored segments.
        assertTrue(lamp.storedSegments.isEmpty())
    }

    @Test fun campLampSegmentsAreReadAndSavedToTheLamp() {
        val (lamp, device) = linkLamp("E5A01")
        lamp.segments = listOf(intArrayOf(255, 0, 0), intArrayOf(0, 255, 0), intArrayOf(0, 0, 255))
        // Four white values are set too, but only the count and the RGB triples are checked below.
        lamp.segmentWhites = intArrayOf(10, 20, 30, 40)
        ModeControlHandler().startSegmentedActivity(control, device, -1, "E5A01", arrayListOf(3, 6), CampSegmentedActivity::class.java)
        val screen = next(CampSegmentedActivity::class.java)
        Lamp.waitFor("the lamp's segments") { screen.findViewById<View>(R.id.campSegmentedTab).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.campSegmentedSave).performClick()
        Lamp.waitFor("the stored segments") { lamp.storedSegments[0] != null }
        // Count 3, then the red, green and blue triples.
        assertEquals(bytes(3, 255, 0, 0, 0, 255, 0, 0, 0, 255), lamp.storedSegments[0]!!.take(10))
    }

    @Test fun moonAndCampSegmentScreensOpenReadAndSaveWhateverTheLampsCount() {
        val (moon, device) = linkLamp("E0606")
        ModeControlHandler().startSegmentedActivity(control, device, -1, "E0606", arrayListOf(2, 3), MoonSegmentedActivity::class.java)
        val screen = next(MoonSegmentedActivity::class.java)
        // The counts are 2 and 3; the Lamp ends with 3 segments, the last tab's count.
        Lamp.waitFor("the last tab's segments on the lamp") { moon.segments?.size == 3 }
        screen.findViewById<View>(R.id.moon_segmented_save).performClick()
        Lamp.waitFor("the stored segments") { moon.storedSegments[0] != null }
        // The camping lamp answers one segment, which is none of its tabs.
        val (camp, campDevice) = linkLamp("E5A01", "AA:BB:CC:00:07:02")
        ModeControlHandler().startSegmentedActivity(control, campDevice, -1, "E5A01", arrayListOf(3, 6), CampSegmentedActivity::class.java)
        val campScreen = next(CampSegmentedActivity::class.java)
        Lamp.waitFor("the lamp's segments read") { campScreen.findViewById<View>(R.id.campSegmentedTab).visibility == View.VISIBLE }
        campScreen.findViewById<TabLayout>(R.id.campSegmentedTab).getTabAt(1)!!.select()
        campScreen.findViewById<View>(R.id.campSegmentedSave).performClick()
        // Tab 1 is the count 6, so the saved frame's first byte is 6.
        Lamp.waitFor("the stored segments") { camp.storedSegments[0]?.get(0) == 6.toByte() }
        // No dialog is left showing after either save.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    private fun myColours(lamp: Lamp, device: BleDevice): MycolorAc {
        // Builds MycolorAc directly with the device, its sku entry and the counts 5 and 10.
        val intent = Intent(app, MycolorAc::class.java).putExtra("BDevice", bDevice(lamp, device))
            .putExtra("deviceSku", skuOf(lamp.sku)).putIntegerArrayListExtra("segmentedNum", arrayListOf(5, 10))
        return Robolectric.buildActivity(MycolorAc::class.java, intent).setup().get()
    }

    @Test fun storedColoursAreAppliedReorderedRenamedDeletedAndAdded() {
        val (lamp, device) = linkLamp("E0401")
        lamp.storedColors[0] = intArrayOf(255, 0, 0)
        lamp.storedColors[1] = intArrayOf(0, 255, 0)
        lamp.storedSegments[0] = byteArrayOf(2, 1, 2, 3, 4, 5, 6)
        // Red and green sit in single-colour slots 0 and 1 and a two-segment scene in segment slot
        // 0 under id 64; the ids list fixes their order.
        lamp.colorIds += listOf(0, 1, 64)
        val screen = myColours(lamp, device)
        val grid = screen.recyclerView
        // Four cells: the three ids plus the "+" cell at the end.
        Lamp.waitFor("the stored colours") { grid.adapter?.itemCount == 4 }
        // apply
        grid.cell(1).performClick()
        // Cell 1 is green, id 1.
        Lamp.waitFor("the applied colour") { lamp.applied == 1 }
        assertEquals(listOf(0, 255, 0), lamp.rgb.toList())
        // reorder: red dragged past green
        grid.hold(grid.cell(0), grid.cell(1))
        // Red (id 0) moves after green (id 1); 64 stays last.
        Lamp.waitFor("the new order") { lamp.colorIds == listOf(1, 0, 64) }
        // rename the multi-colour entry from its menu
        grid.hold(grid.cell(2), release = false)
        assertEquals(3, screen.popMenu.recyclerView.adapter!!.itemCount)
        // Its menu has three entries, the third renaming it.
        screen.popMenu.recyclerView.item(2).performClick()
        // The finger left down by hold is lifted here, after the menu choice.
        grid.touch(MotionEvent.ACTION_UP, 0f, 0f, SystemClock.uptimeMillis())
        (ShadowDialog.getLatestDialog() as AlertDialog).run {
            window!!.decorView.all(EditText::class.java).single().setText("Party")
            getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(grid.cell(2).all(TextView::class.java).any { it.text.toString() == "Party" })
        assertEquals("Party", SettingsStore.getMcolorList(app)!!.first().name)
        // delete red (now second) from its menu
        grid.hold(grid.cell(1), release = false)
        // Red's menu has just one entry, which deletes it.
        assertEquals(1, screen.popMenu.recyclerView.adapter!!.itemCount)
        screen.popMenu.recyclerView.item(0).performClick()
        grid.touch(MotionEvent.ACTION_UP, 0f, 0f, SystemClock.uptimeMillis())
        // Red's id 0 leaves the list, giving [1, 64].
        Lamp.waitFor("the deletion") { lamp.colorIds == listOf(1, 64) }
        // add red and blue through "+"
        grid.cell(grid.adapter!!.itemCount - 1).performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        val choose = Robolectric.buildActivity(ColorModeSelectedAc::class.java, request.intent).setup().get()
        // Red's position is 1 plus the count of the user's saved colours; blue is five positions
        // further on.
        val red = 1 + (SettingsStore.getUserColorList(app)?.size ?: 0)
        choose.findViewById<RecyclerView>(R.id.rvModeSelected).cell(red).performClick()
        choose.findViewById<RecyclerView>(R.id.rvModeSelected).cell(red + 5).performClick()
        choose.findViewById<View>(R.id.btnModeSelectedConfirm).performClick()
        // The picker's result intent is handed back to the screen under the same request.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(choose).resultIntent)
        Lamp.waitFor("the added colours") { lamp.colorIds.size == 4 }
        // The old ids keep their places and the new ones follow, with blue last.
        assertEquals(listOf(1, 64), lamp.colorIds.take(2))
        assertEquals(listOf(0, 0, 255), lamp.storedColors[lamp.colorIds[3]]!!.toList())
        // in the same visit blue is dragged before red, applied, and red deleted: each acts on its own id, read back from the lamp
        Lamp.waitFor("the list read back") { toast() == app.getString(R.string.update_success) && ShadowDialog.getShownDialogs().none { it.isShowing } }
        grid.hold(grid.cell(3), grid.cell(2))
        // Blue has id 2 and red took id 0 again, so after the drag the order is 1, 64, 2, 0.
        Lamp.waitFor("blue before red") { lamp.colorIds == listOf(1, 64, 2, 0) }
        assertEquals(Color.BLUE, (grid.cell(2).findViewById<ImageView>(R.id.mode_color_my_color_select_icon).drawable as ColorDrawable).color)
        grid.cell(2).performClick()
        Lamp.waitFor("blue applied") { lamp.applied == 2 }
        assertEquals(listOf(0, 0, 255), lamp.rgb.toList())
        // Cell 3 is now red, id 0; its one-entry menu deletes it, leaving 1, 64, 2.
        grid.hold(grid.cell(3), release = false)
        screen.popMenu.recyclerView.item(0).performClick()
        grid.touch(MotionEvent.ACTION_UP, 0f, 0f, SystemClock.uptimeMillis())
        Lamp.waitFor("red deleted") { lamp.colorIds == listOf(1, 64, 2) }
    }

    @Test fun scannedShareIsFetchedAndSentToTheLamp() {
        val (lamp, device) = linkLamp("E0401")
        val data = android.util.Base64.encodeToString(byteArrayOf(7, 8, 9, 10), android.util.Base64.NO_WRAP)
        // The four bytes 7 to 10, Base64 encoded, are posted as a mode 4 share for E0401; the
        // server answers with its guid.
        val guid = post(JSONObject().put("cmd", "add-diy-shire").put("mode", 4).put("data", data).put("sku", "E0401"))
            .getJSONObject("data").getString("guid")
        val screen = myColours(lamp, device)
        // One cell: with no stored colours only "+" is shown.
        Lamp.waitFor("the stored colours") { screen.recyclerView.adapter?.itemCount == 1 }
        // the scanner's answer (its launch is missing from the first commit)
        screen.onActivityResult(200, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", " $guid "))
        TestServer.waitFor("the share screen") { shadowOf(screen).peekNextStartedActivity() != null }
        val share = screen.started(ShareSetActivity::class.java)
        // A mode 4 share is named "Diy" on the share screen.
        assertEquals("Diy", share.findViewById<TextView>(R.id.shareSetName).text.toString())
        share.findViewById<View>(R.id.shareSetBt).performClick()
        Lamp.waitFor("the shared scene") { lamp.sharedScenes[0] != null }
        // Mode 4 leads the frame and the decoded bytes 7, 8, 9, 10 end it.
        assertEquals(bytes(4, 0, 0, 4, 7, 8, 9, 10), lamp.sharedScenes[0]!!.take(8))
        // A shared scene (mode 2) shows the scene its index names.
        ShareSetActivity.start(control, null, GetDiyShireDataEntity.DataBean().apply { mode = 2; index = 5; this.data = data })
        assertEquals("Skating", next(ShareSetActivity::class.java).findViewById<TextView>(R.id.shareSetName).text.toString())
    }

    @Test fun hourglassIsSetAndStartedOnTheLamp() {
        val (lamp, device) = linkLamp("E5A01")
        // Slot 0x81 is preset with 60 at byte 2 and 10 at byte 3, which the screen shows as 60%
        // and 10mins.
        lamp.timers[0x81] = byteArrayOf(0x81.toByte(), 0, 60, 10, 255.toByte(), 0, 0, 0, 0, 0, 0, 255.toByte(), 0, 0)
        HourglassActivity.start(control, device, "E5A01", true, true)
        val screen = next(HourglassActivity::class.java)
        Lamp.waitFor("the hourglass") { screen.findViewById<TextView>(R.id.timerHourglassTime).text == "10mins" }
        assertTrue(screen.findViewById<TextView>(R.id.timerHourglassBrightness).text.endsWith(":60%"))
        screen.findViewById<View>(R.id.timerHourglassLayout).performClick()
        val set = screen.started(HourglassSetActivity::class.java)
        set.findViewById<View>(R.id.countDownTipTimeGoto).performClick()
        ShadowDialog.getLatestDialog().run {
            findViewById<NumberPicker>(R.id.npWheel).value = 29 // "30 mins"
            yes()
        }
        assertEquals("30 mins", set.findViewById<TextView>(R.id.countDownTipTimeText).text.toString())
        set.findViewById<View>(R.id.countDownTipSave).performClick()
        ShadowDialog.getLatestDialog().yes()
        Lamp.waitFor("the started hourglass") { lamp.timers[0x81]!![1] == 1.toByte() }
        // Only byte 1 (now 1) and byte 3 (now 30) differ from the preset.
        assertEquals(bytes(0x81, 1, 60, 30, 255, 0, 0, 0, 0, 0, 0, 255, 0, 0), lamp.timers[0x81]!!.take(14))
    }

    @Test fun focusTimesAreSavedAndTheStatisticsShown() {
        val (lamp, device) = linkLamp("E4F01")
        val guid = "focus-lamp-guid"
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        server.addFocusRecord(guid, "$today 00:05", 25)
        // Two sessions today of 25 and 20 minutes, so the statistics should show 2 sessions and 25
        // + 20 = 45 min.
        server.addFocusRecord(guid, "$today 00:40", 20)
        // times other than the screen's first texts, so that the wait below sees the lamp's answer
        lamp.focus[3] = 30; lamp.focus[4] = 15
        FocusActivity.start(control, device, skuOf("E4F01"), guid)
        val screen = next(FocusActivity::class.java)
        Lamp.waitFor("the focus times") { screen.findViewById<TextView>(R.id.focusTimeValue).text == "30 min" }
        assertEquals("15 min", screen.findViewById<TextView>(R.id.restTimeValue).text.toString())
        screen.findViewById<View>(R.id.focusTimeLayout).performClick()
        ShadowDialog.getLatestDialog().run { findViewById<NumberPicker>(R.id.npWheel).value = 8; yes() } // "45 min"
        screen.findViewById<View>(R.id.restTimeLayout).performClick()
        ShadowDialog.getLatestDialog().run { findViewById<NumberPicker>(R.id.npWheel).value = 1; yes() } // "10 min"
        screen.findViewById<View>(R.id.focusTimeConfirm).performClick()
        // Slots 3 and 4 take the new focus and rest times, 45 and 10.
        Lamp.waitFor("the saved times") { lamp.focus[3] == 45 }
        assertEquals(10, lamp.focus[4])
        // the record icon: today's sessions from get-focusmodetime
        screen.findViewById<View>(R.id.toolbar_menu_img).performClick()
        val data = screen.started(FocusDataActivity::class.java)
        TestServer.waitFor("the statistics") { data.findViewById<TextView>(R.id.focusTimeTimesText).text == "2" }
        assertEquals("45 min", data.findViewById<TextView>(R.id.focusTimeLongText).text.toString())
    }

    /** A signed-in user's lamp, reported to the server and saved locally, as binding leaves it. */
    private fun boundLamp(sku: String = "E0401"): Pair<Lamp, BDevice> {
        // Registers and signs in first so that reportDevice runs for a user.
        register("set@ecolor.example", "secret-123")
        signIn("set@ecolor.example", "secret-123")
        val (lamp, device) = linkLamp(sku)
        val bound = bDevice(lamp, device)
        // The guid the server returns is kept on the record before it is saved locally.
        bound.guid = ApiService.instance.reportDevice(RequestReportDevice.tranTo(app, bound)).blockingFirst().data!!.guid
        BDeviceManager.installOrUpdate(app, bound).blockingFirst()
        return lamp to bound
    }

    /**
     * get-device with the current token lists the user's devices on the server.
     */
    private fun serverDevices() = post(JSONObject().put("cmd", "get-device").put("token", UserManager.instance.token))
        .getJSONObject("data").getJSONArray("device")

    /**
     * Every device saved on the phone, read once.
     */
    private fun saved() = BDeviceManager.INSTANCE.queryAllObservable(app).blockingFirst()

    @Test fun renameReachesTheServerAndTheLocalRecord() {
        val (_, bound) = boundLamp()
        DeviceSettingActivity.start(control, bound, skuOf("E0401"))
        val screen = next(DeviceSettingActivity::class.java)
        // Starts with the alias bDevice gave the record.
        assertEquals("Lamp", screen.findViewById<EditText>(R.id.etGroupName).text.toString())
        screen.findViewById<EditText>(R.id.etGroupName).setText("Desk lamp")
        screen.findViewById<View>(R.id.setting_device_confirm).performClick()
        // The success toast marks the end of the update; the asserts then read the server and the
        // local store.
        TestServer.waitFor("the renamed lamp") { toast() == app.getString(R.string.tip_change_success) }
        assertEquals("Desk lamp", serverDevices().getJSONObject(0).getString("name"))
        assertEquals("Desk lamp", saved().single { it.mac == bound.mac }.alias)
        // the same name again is refused
        screen.findViewById<View>(R.id.setting_device_confirm).performClick()
        // Checked without waiting, so the refusal comes straight from the screen.
        assertEquals(app.getString(R.string.tip_change_same), toast())
    }

    @Test fun signedOutRenameStaysOnThePhone() {
        val (lamp, device) = linkLamp("E0401")
        // Saved locally only, with no guid and no user signed in.
        val local = bDevice(lamp, device).also { BDeviceManager.installOrUpdate(app, it).blockingFirst() }
        DeviceSettingActivity.start(control, local, skuOf("E0401"))
        val screen = next(DeviceSettingActivity::class.java)
        screen.findViewById<EditText>(R.id.etGroupName).setText("Porch")
        screen.findViewById<View>(R.id.setting_device_confirm).performClick()
        TestServer.waitFor("the renamed lamp") { toast() == app.getString(R.string.tip_change_success) }
        assertEquals("Porch", saved().single { it.mac == lamp.mac }.alias)
    }

    @Test fun deleteUnbindsOnTheServerAndRemovesTheLocalRecord() {
        val (_, bound) = boundLamp()
        DeviceSettingActivity.start(control, bound, skuOf("E0401"))
        val screen = next(DeviceSettingActivity::class.java)
        screen.findViewById<View>(R.id.setting_device_delete).performClick()
        ShadowDialog.getLatestDialog().yes()
        // runCatching lets a missed wait fall through to the assert below, which then reports the
        // toast that did show.
        runCatching { TestServer.waitFor("the deletion") { toast() == app.getString(R.string.tip_delete_success) } }
        assertEquals(app.getString(R.string.tip_delete_success), toast())
        // The server no longer lists the device, the local record is gone and the screen closes.
        assertEquals(0, serverDevices().length())
        assertTrue(saved().none { it.mac == bound.mac })
        assertTrue(screen.isFinishing)
    }

    @Test fun temperatureUnitIsReadAndSwitchedOnTheLamp() {
        val (lamp, device) = linkLamp("E4B02")
        lamp.fahrenheit = 1
        DeviceSettingActivity.start(control, bDevice(lamp, device), skuOf("E4B02"))
        val screen = next(DeviceSettingActivity::class.java)
        // This sku shows the temperature row.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cl_set_temperature).visibility)
        // fahrenheit 1 on the Lamp shows as °F checked once the unit is read.
        Lamp.waitFor("the unit") { screen.findViewById<RadioButton>(R.id.tv_setF).isChecked }
        screen.findViewById<RadioButton>(R.id.tv_setC).performClick()
        // Each radio tap writes the unit to the Lamp: 0 for °C, then 1 for °F.
        Lamp.waitFor("°C on the lamp") { lamp.fahrenheit == 0 }
        screen.findViewById<RadioButton>(R.id.tv_setF).performClick()
        Lamp.waitFor("°F on the lamp") { lamp.fahrenheit == 1 }
    }
}

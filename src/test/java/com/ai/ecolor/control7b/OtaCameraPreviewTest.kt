/*
 * Tests the firmware update from the control screen, the camera colour screens and the model
 * preview, with no camera and, for the preview, no link. The camera tests build their own frames,
 * NV21 for the older camera screen and RGBA for the TV screens, and pass them to onPreviewFrame.
 * The TV frames are painted in the drag box's coordinates so that the expected colours follow from
 * the box. The firmware test starts its own server and protocol service, while the other tests use
 * a lamp linked through linkLamp; end() undoes both set-ups.
 */
package com.ai.ecolor.control7b

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.TestServer
import com.ai.ecolor.camera2.AutoFitFrameLayout
import com.ai.ecolor.control2.all
import com.ai.ecolor.control2.linkLamp
import com.ai.ecolor.control2.started
import com.ai.ecolor.control2.unlink
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.mine.row
import com.ai.ecolor.modules.home.TestDeviceActivity
import com.ai.ecolor.modules.home.adapter.MyColorDataAdapter
import com.ai.ecolor.modules.mine.preview.PreviewModeControActivity
import com.ai.ecolor.widget.CustomSearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ai.ecolor.modules.home.BaseCamera2ColorActivity
import com.ai.ecolor.modules.home.CameraColorActviity
import com.ai.ecolor.modules.home.OtaActivity
import com.ai.ecolor.modules.home.TvDragCamera2ColorActivity
import com.ai.ecolor.modules.home.TvGlowCameraColorActivity
import com.ai.ecolor.modules.home.mode.ModeControlActivity
import com.ai.ecolor.stub.lamp.Lamp
import com.ai.ecolor.stub.server.StubServer
import com.ai.ecolor.widget.DragMultistagePreviewBox
import com.clj.fastble.data.BleDevice
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import unnamed.BleProtocolService
import unnamed.SettingsStore
import java.util.concurrent.Executors

/** J41 firmware update, J21/J22 camera colours (on frames the test makes), J45 preview without a lamp. */
@RunWith(RobolectricTestRunner::class)
class OtaCameraPreviewTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Nullable because only the firmware test starts a server; end() stops it only if it was
     * started.
     */
    private var server: StubServer? = null

    @After fun end() { unlink(); server?.stop() }

    /**
     * A saved device record; passing null for ble leaves the screen to find the lamp by its MAC.
     */
    private fun saved(lamp: Lamp, ble: BleDevice?) = BDevice().apply {
        alias = "Desk"; mac = lamp.mac; bleAdvName = lamp.name; sku = lamp.sku; type = BDevice.TYPE_BLE; mDevice = ble
    }

    private fun skuOf(sku: String) = SettingsStore.loadDeviceSku(app)!!.product.flatMap { it.skuList }.first { it?.sku == sku }!!

    @Test fun firmwareOfferedOnTheControlScreenIsDownloadedAndTakenByTheLamp() {
        // Offers version 1.00.09 of a 10000-byte image for E0201.
        server = TestServer.start().apply { setFirmware("E0201", "1.00.09", "true", 10_000) }
        Lamp.phone()
        // The protocol service is set up here because this test opens the control screen without
        // linkLamp.
        BleProtocolService.getInstance().init(app)
        val lamp = Lamp("E0201", "AA:BB:CC:07:0B:01").install()
        val control = Robolectric.buildActivity(ModeControlActivity::class.java, Intent(app, ModeControlActivity::class.java)
            .putExtra("BDevice", Bundle().apply { putParcelable("BDevice", saved(lamp, null)) }).putExtra("deviceSku", skuOf("E0201"))).setup().get()
        val offer = control.findViewById<TextView>(R.id.tvNewVersion)
        Lamp.waitFor("the firmware offer") { offer.text == control.getString(R.string.found_new_firmware) }
        offer.performClick()
        val ota = control.started(OtaActivity::class.java)
        ota.findViewById<View>(R.id.ota_update_bt).performClick()
        Lamp.waitFor("the transfer's end") { lamp.lastUpdateOk != null }
        assertTrue(lamp.lastUpdateOk!!)
        assertEquals(listOf<Byte>(1, 0, 9), lamp.softwareVersion.toList())
        assertEquals("ECOLOR-FW E0201 1.00.09", String(lamp.firmware!!.copyOf(23)))
        assertEquals(10_000, lamp.firmware!!.size)
        // three 4 KiB pages from 80 KiB erased, then the image in blocks of MTU 247 - 12 bytes
        assertEquals(listOf(80 * 1024, 84 * 1024, 88 * 1024), lamp.otaErased.toList())
        // Picks the write frames whose first byte is 5 and reads their little-endian length from
        // bytes 7 and 8: 42 blocks of 235 bytes make 9870, and the final 130 bytes bring the total
        // to 10000.
        assertEquals(List(42) { 235 } + 130, lamp.otaWrites.filter { it[0] == 5.toByte() }.map { (it[7].toInt() and 0xff) or (it[8].toInt() and 0xff shl 8) })
        Lamp.waitFor("the success message") { ShadowToast.getTextOfLatestToast() == ota.getString(R.string.tip_update_success) }
    }

    /** An NV21 frame, black but for a block of [y, u, v] around the centre. */
    private fun nv21(w: Int, h: Int, y: Int, u: Int, v: Int) = ByteArray(w * h * 3 / 2) { if (it < w * h) 16 else -128 }.also { f ->
        for (r in h / 2 - 4 until h / 2 + 4) for (c in w / 2 - 4 until w / 2 + 4) {
            // An 8 x 8 block around the centre.
            f[r * w + c] = y.toByte()
            // Each chroma pair covers two rows and two columns, so row r/2 and the even column
            // index address it, with V stored before U.
            val uv = w * h + (r / 2) * w + (c and 1.inv())
            f[uv] = v.toByte(); f[uv + 1] = u.toByte()
        }
    }

    @Test fun cameraColourAtTheFrameCentreIsSavedToTheLamp() {
        val (lamp, ble) = linkLamp("E0201")
        val screen = Robolectric.buildActivity(CameraColorActviity::class.java,
            Intent(app, CameraColorActviity::class.java).putExtra("BDevice", saved(lamp, ble))).setup().get()
        val camera = screen.getCameraView()!!.cameraUtil
        // The centre pixel decodes as red, and the screen sends 254, 0, 0.
        screen.onPreviewFrame(nv21(camera.getPreviewWidth(), camera.getPreviewHeight(), 81, 90, 240)) // studio-range red
        screen.findViewById<View>(R.id.tv_save).performClick()
        Lamp.waitFor("the colour on the lamp") { lamp.rgb.toList() == listOf(254, 0, 0) }
    }

    /** An RGBA frame (as Camera2ColorActivity hands on) coloured by [at] per pixel. */
    private fun rgba(w: Int, h: Int, at: (Int, Int) -> Int) = ByteArray(w * h * 4).also { f ->
        for (y in 0 until h) for (x in 0 until w) at(x, y).let { c ->
            val i = (y * w + x) * 4
            // The alpha byte -1 is 0xFF, meaning fully opaque.
            f[i] = Color.red(c).toByte(); f[i + 1] = Color.green(c).toByte(); f[i + 2] = Color.blue(c).toByte(); f[i + 3] = -1
        }
    }

    /** The TV screen as the colour tab opens it, its camera giving 640 x 360 frames; the frame made by [at] in box coordinates (0..1). */
    private fun <T : TvDragCamera2ColorActivity> tvFrame(cls: Class<T>, lamp: Lamp, ble: BleDevice, at: (Float, Float) -> Int): T {
        val screen = Robolectric.buildActivity(cls, Intent(app, cls).putExtra("BDevice", saved(lamp, ble))).setup().get()
        val view = screen.findViewById<AutoFitFrameLayout>(R.id.cameraSurfaceView)
        // The aspect ratio sets view.scal, which maps frame pixels onto the preview.
        view.setAspectRatio(640, 360)
        Lamp.waitFor("the preview's scale") { view.scal > 0 }
        val box = screen.findViewById<DragMultistagePreviewBox>(R.id.dragPrevieBox).currentRect
        // Each frame pixel is scaled onto the view and then placed relative to the box. Pixels
        // inside the box get their colour from at, and everything outside is blue, so any colour
        // read from outside the box would show up as blue.
        val frame = rgba(640, 360) { x, y ->
            val bx = (x * view.scal - box.left) / box.width()
            val by = (y * view.scal - box.top) / box.height()
            if (bx in 0f..1f && by in 0f..1f) at(bx, by) else Color.BLUE
        }
        // The frame is handed over from another thread, as a camera thread would do.
        val cameraThread = Executors.newSingleThreadExecutor()
        val done = cameraThread.submit { screen.onPreviewFrame(frame) }
        Lamp.waitFor("the frame sent") { done.isDone }
        // Rethrows any exception raised while the frame was handled.
        done.get()
        cameraThread.shutdown()
        return screen
    }

    @Test fun tvCameraSendsTheColourInsideTheBoxToTheLamp() {
        val (lamp, ble) = linkLamp("E0401")
        tvFrame(TvDragCamera2ColorActivity::class.java, lamp, ble) { _, _ -> Color.RED }
        Lamp.waitFor("the colour on the lamp") { lamp.rgb.toList() == listOf(255, 0, 0) }
    }

    /** The box's 4 x 4 ring, right column bottom-up, top row, left column, bottom row: 12 zones. */
    @Test fun tvGlowSendsEachZoneOfTheBoxRingToTheLamp() {
        val (lamp, ble) = linkLamp("E0401")
        // The left half of the box is red and the right half green.
        tvFrame(TvGlowCameraColorActivity::class.java, lamp, ble) { x, _ -> if (x < 0.5f) Color.RED else Color.GREEN }
        Lamp.waitFor("the zone frame") { lamp.sceneFields[0x12]?.get(0) != null }
        val r = listOf(255, 0, 0); val g = listOf(0, 255, 0)
        // Right column bottom-up: four green. Top row, inner cells from right to left: green, red.
        // Left column top-down: four red. Bottom row, inner cells from left to right: red, green.
        val zones = listOf(g, g, g, g, g, r, r, r, r, r, r, g).flatten().map { it.toByte() }
        // Two header bytes, the second being the 12 zones, followed by 12 RGB triples: 2 + 36 = 38
        // bytes.
        assertEquals(listOf<Byte>(4, 12) + zones, lamp.sceneFields[0x12]!![0]!!.take(38)) // the rest: the link's padding
    }

    @Test fun previewOfAModelShowsItsTabsAndChangesOnlyLocalState() {
        Lamp.phone()
        // The lamp is installed so the test can show that previewing never connects to it.
        val lamp = Lamp("E0401", "AA:BB:CC:07:0B:02").install()
        val picker = Robolectric.buildActivity(TestDeviceActivity::class.java).setup().get()
        // The search for the model code lists the matching model, and tapping the first row opens
        // the preview.
        picker.getSearchEdit()!!.setText("E0401")
        picker.findViewById<CustomSearchView>(R.id.search_view_layout).list_data!!.row(0).findViewById<View>(R.id.search_device_layout).performClick()
        val preview = picker.started(PreviewModeControActivity::class.java)
        // The titles in miContentTitle, in tab order.
        val tabs = preview.findViewById<View>(R.id.miContentTitle).all(TextView::class.java).filter { it.id == R.id.tvTitle }
        assertEquals(listOf(R.string.title_music, R.string.title_color, R.string.title_scene, R.string.tv_scene_title).map(preview::getString),
            tabs.map { it.text.toString() })
        val pager = preview.findViewById<ViewPager>(R.id.vpContainer)
        assertEquals(1, pager.currentItem) // the colour page
        val colours = preview.findViewById<RecyclerView>(R.id.mode_color_default_color_list)
        colours.row(2).performClick()
        assertEquals(2, (colours.adapter as MyColorDataAdapter).getChosenIndex())
        // Walks up from the fourth title to the first ancestor that has a click listener, since
        // the title text itself handles no clicks.
        generateSequence(tabs[3] as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        assertEquals(3, pager.currentItem)
        preview.findViewById<View>(R.id.ivSwitch).performClick()
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.mode_light_turned_off).visibility)
        assertEquals(View.INVISIBLE, preview.findViewById<View>(R.id.mode_control_layout).visibility)
        // No GATT connection and no writes: the tab change, the colour choice and switching off
        // stayed on the phone.
        assertEquals(null, lamp.gatt)
        assertTrue(lamp.writes.isEmpty())
    }
}

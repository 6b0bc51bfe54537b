/*
 * Runs the product panel's scan in a hosted CustomSearchView with lamps of two different products
 * nearby. It checks that only the lamp of the picked product is listed.
 */
package com.ai.ecolor.ble

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.stub.lamp.Lamp
import com.ai.ecolor.widget.CustomSearchView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.BleProtocolService
import unnamed.SettingsStore

/** Add device, its product panel: the lamps found nearby for the product picked. */
@RunWith(RobolectricTestRunner::class)
class ScanPanelTest {
    @After fun close() = BleProtocolService.getInstance().close(null)

    @Test fun theScanShowsTheNearbyLampsOfTheProductPicked() {
        phone()
        // This lamp belongs to another product, so the result shows that the panel filters by SKU.
        Lamp("E0201", "AA:BB:CC:02:00:01").install()
        val moon = Lamp("E0707", "AA:BB:CC:02:00:02").install()
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val panel = CustomSearchView(host).also { host.setContentView(it) }
        // The panel is given the catalogue from SettingsStore before any scan starts.
        panel.showDeviceData(SettingsStore.loadDeviceSku(host), EditText(host), ImageView(host))
        // Scans for E0707 only; both lists and the text are empty.
        panel.startScan("E0707", emptyList(), emptyList(), "")
        val nearby = panel.findViewById<RecyclerView>(R.id.rv_devices)
        Lamp.waitFor("the moon lamp in the panel") { nearby.childCount > 0 }
        // Each row shows the advertised name with its prefix removed.
        assertEquals(listOf(moon.name.removePrefix("ECOLOR_")),
            (0 until nearby.childCount).map { nearby.getChildAt(it).findViewById<TextView>(R.id.search_device_name).text.toString() })
    }
}

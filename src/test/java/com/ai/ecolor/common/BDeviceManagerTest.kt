/*
 * Drives BDeviceManager's install, update and delete calls, waiting for each with blockingFirst,
 * and checks the rows through queryAllObservable. The rules checked are one row per lamp, aliases
 * updated in place, and deletion by advertised name.
 */
package com.ai.ecolor.common

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.ai.ecolor.db.BDeviceManager
import com.ai.ecolor.db.bean.BDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BDeviceManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun lamp(name: String, mac: String, alias: String) =
        BDevice().apply { bleAdvName = name; this.mac = mac; this.alias = alias; sku = "E0303" }

    private fun saved() = BDeviceManager.INSTANCE.queryAllObservable(context).blockingFirst()

    @Test
    fun lampTableKeepsOneRowPerLampAndDeletesByNameOrMac() {
        // The table may already hold rows, so the counts are measured relative to this one.
        val before = saved().size
        BDeviceManager.installOrUpdate(context, lamp("ECOLOR_A1", "AA:00:00:00:00:01", "Desk")).blockingFirst()
        BDeviceManager.installOrUpdate(context, lamp("ECOLOR_B2", "AA:00:00:00:00:02", "Bed")).blockingFirst()
        // bound again: same advertised name, new alias -> the same row
        BDeviceManager.installOrUpdate(context, lamp("ECOLOR_A1", "AA:00:00:00:00:01", "Window")).blockingFirst()
        // Three installs give only two new rows, because repeating the first lamp updated its row.
        assertEquals(before + 2, saved().size)
        assertEquals("Window", saved().first { it.mac == "AA:00:00:00:00:01" }.alias)

        // With an empty advertised name, the row with this MAC is still updated.
        BDeviceManager.update(context, lamp("", "AA:00:00:00:00:02", "Sofa")).blockingFirst()
        assertEquals("Sofa", saved().first { it.mac == "AA:00:00:00:00:02" }.alias)

        // The first argument is the advertised name, and the second is null.
        BDeviceManager.deleteByMac(context, "ECOLOR_A1", null).blockingFirst()
        // Only the rows this test created are compared, picked out by their MAC prefix.
        assertEquals(listOf("AA:00:00:00:00:02"), saved().filter { it.mac.startsWith("AA:00") }.map { it.mac })
    }
}

/*
 * Checks rules kept in SettingsStore and ColorConverter using only the app context: default scene
 * lists, effects and auxiliary scenes read from the assets, and the colour bar's hue scale.
 */
package com.ai.ecolor.control

import android.content.Context
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ColorConverter
import unnamed.SettingsStore

@RunWith(RobolectricTestRunner::class)
class ControlRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun aLampWithoutItsOwnSceneListGetsTheDefaultScenesByName() {
        // For E0106, an empty id list gives eleven default scenes with hardIndex 0 through 10.
        val defaults = SettingsStore.buildChangjingModesForSku(context, emptyList(), "E0106")
        assertEquals((0..10).toList(), defaults.map { it.hardIndex })
        assertEquals("Rainbow", defaults[0].name)
        // a lamp that lists its scene ids gets those, in its order
        assertEquals(listOf(12, 2), SettingsStore.buildChangjingModesForSku(context, listOf(12, 2), "E0106").map { it.hardIndex })
    }

    @Test
    fun dynamicEffectsAndAuxiliaryScenesComeFromTheAssets() {
        // With offset 0xd0, the first effect's hardIndex is 0xd0.
        val effects = SettingsStore.readDynamicEffectsWithOffset(context, "ECOLOR_E0106_1", 0xd0)
        assertEquals(0xd0, effects.first().hardIndex)
        assertTrue(SettingsStore.readOtherScenesJson(context).all { it.switchX == true && it.otherLight != null })
    }

    @Test
    fun hueAndSaturationRoundTripOnTheColourBarScale() {
        val hsb = ColorConverter.rgbToHsb(0, 0, 255)
        // Pure blue is hue 240 degrees; divided by 3.6 that is about 66.67, a value on a 0-100
        // scale.
        assertEquals(240f / 3.6f, hsb[0], 0.01f)
        assertArrayEquals(intArrayOf(0, 0, 255), ColorConverter.hsbToRgb(hsb[0], hsb[1], hsb[2]))
        // Hue 0 at full saturation and brightness gives a red channel of 255.
        assertEquals(Color.RED, Color.rgb(ColorConverter.hsbToRgb(0f, 1f, 1f)[0], 0, 0))
    }
}

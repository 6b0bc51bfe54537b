/*
 * Checks two SettingsStore rules on a fresh Robolectric context. The guide flag starts false and
 * stays true once set. The SKU catalogue that loads is whichever has the higher version: the
 * cached copy or the bundled asset, which is version 1.
 */
package com.ai.ecolor.common

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.ai.ecolor.net.bean.DeviceSkuEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.SettingsStore

@RunWith(RobolectricTestRunner::class)
class SettingsStoreTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun guideFlagIsUnsetOnFirstLaunchAndKeptOnceSet() {
        assertFalse(SettingsStore.isGuideFirst(context))
        SettingsStore.setGuideFirst(context, true)
        assertTrue(SettingsStore.isGuideFirst(context))
    }

    @Test
    fun skuCatalogueKeepsTheNewerOfCacheAndBundledAsset() {
        // With nothing cached, the bundled asset loads, and it lists E0303.
        val bundled = SettingsStore.loadDeviceSku(context)!!
        assertEquals(1, bundled.version)
        assertTrue(bundled.product.flatMap { it.skuList }.any { it.sku == "E0303" })

        // a newer catalogue from the server is kept over the bundled one
        SettingsStore.saveSku(context, catalogue(bundled, 100))
        assertEquals(100, SettingsStore.loadDeviceSku(context)!!.version)

        // an older cached catalogue is replaced by the bundled asset
        SettingsStore.saveSku(context, catalogue(bundled, 0))
        assertEquals(1, SettingsStore.loadDeviceSku(context)!!.version)
        assertEquals(1, SettingsStore.loadDeviceSku(context)!!.version)
    }

    /**
     * Copies the products of the given catalogue and changes only the version, so the version
     * alone decides which catalogue loads.
     */
    private fun catalogue(from: DeviceSkuEntity, version: Int) =
        DeviceSkuEntity().apply { product = from.product; this.version = version }
}

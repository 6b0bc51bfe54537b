/*
 * Checks the SKU lists in ModelUtils: the second group type's list is a subset of the basic list,
 * Wi-Fi lamps stay out of the basic list and equal the Wi-Fi model list, and isScanSupported
 * answers by device name.
 */
package com.ai.ecolor.groups

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.ModelUtils

/** Which lamps may form which kind of group. */
class GroupRulesTest {
    @Test fun everyLightMayJoinABasicGroupButNoWifiLamp() {
        assertTrue(ModelUtils.getGroupType1Skus().containsAll(ModelUtils.getGroupType2Skus()))
        assertTrue(ModelUtils.getWifiGroupSkus().none { it in ModelUtils.getGroupType1Skus() })
        assertTrue("E4F01" in ModelUtils.getGroupType1Skus())
        assertFalse("E4F01" in ModelUtils.getGroupType2Skus())
        assertEquals(ModelUtils.getWifiGroupSkus(), ModelUtils.getWifiModels())
    }

    @Test fun singleColourLampsGetThePlainColourTab() {
        assertEquals(true, ModelUtils.isScanSupported("ECOLOR_E0201"))
        assertEquals(false, ModelUtils.isScanSupported("E0606"))
        // isScanSupported returns a nullable Boolean and gives null rather than false for a null
        // name, so the assertions compare boxed values.
        assertEquals(null, ModelUtils.isScanSupported(null))
    }
}

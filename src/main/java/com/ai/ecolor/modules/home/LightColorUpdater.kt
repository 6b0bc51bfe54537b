package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.ColorBean
import com.google.android.material.tabs.TabLayout
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Stores the selected color at svgIndex in the list for the currently selected tab's segment
 * count.
 */
internal fun MoonSegmentedActivity.LightColorUpdater(svgIndex: Int) {
    val colorBean = ColorBean(
        selectedColor!!.r, selectedColor!!.g, selectedColor!!.b
    )
    val p = Pattern.compile("[^0-9]")

    // The selected tab's title holds the segment number; strip everything but digits to build the map key.
    val text = findViewById<TabLayout>(R.id.moon_segmented_tab)
        .getTabAt(findViewById<TabLayout>(R.id.moon_segmented_tab).selectedTabPosition)?.text
    val m: Matcher = p.matcher(text)
    // For example, a tab titled "12 segments" gives 12; a title without digits makes toInt throw.
    val num = m.replaceAll("").trim().toInt()
    colorBeans["${mSku}_${num}"]!![svgIndex] = colorBean
}

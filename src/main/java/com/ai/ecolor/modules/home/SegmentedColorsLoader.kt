/*
 * Shows the segment tabs, fills the segmented state, loads the matching moon SVG with its colors
 * and selects that count's tab. With no saved colors it starts at the first count in segmentedNums
 * and copies colors from colorBeans. Otherwise the saved colors overwrite that count's colorBeans
 * entry. Entries are keyed "sku_count".
 */
package com.ai.ecolor.modules.home

import android.view.View
import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.ColorBean
import com.ai.ecolor.protocol.bean.SegmentedColorBean
import com.google.android.material.tabs.TabLayout

internal fun MoonSegmentedActivity.SegmentedColorsLoader() {
    findViewById<TabLayout>(R.id.moon_segmented_tab).visibility = View.VISIBLE
    // A null bean or a null or empty colors list takes this branch and resets to the first count.
    if (mSegmentedColorBean?.colors.isNullOrEmpty()) {
        mSegmentedColorBean = SegmentedColorBean()
        mSegmentedColorBean!!.num = segmentedNums[0]
        mSegmentedColorBean!!.index = 255
        findViewById<TabLayout>(R.id.moon_segmented_tab).selectTab(
            findViewById<TabLayout>(R.id.moon_segmented_tab).getTabAt(0)
        )
        val colors = ArrayList<ColorBean>()
        // colorBeans must already hold an entry for the first count, or the !! throws; the copy
        // gives the SVG loader and the bean a list separate from the map's.
        colors.addAll(colorBeans["${mSku}_${mSegmentedColorBean!!.num}"]!!)
        loadSegmentedSvg(applicationContext.assets.open("moon_${mSegmentedColorBean!!.num}_light.svg"), colors)
        mSegmentedColorBean!!.colors = ArrayList()
        mSegmentedColorBean!!.colors.addAll(colors)
        mSegmentedColorBean!!.pos = 0
    } else {
        val colors = ArrayList<ColorBean>()
        // A fresh list replaces the stored one, so later changes to the bean's list don't reach
        // the map's.
        colorBeans["${mSku}_${mSegmentedColorBean!!.num}"] = ArrayList<ColorBean>()
        colorBeans["${mSku}_${mSegmentedColorBean!!.num}"]!!.addAll(mSegmentedColorBean!!.colors)
        colors.addAll(colorBeans["${mSku}_${mSegmentedColorBean!!.num}"]!!)
        loadSegmentedSvg(applicationContext.assets.open("moon_${mSegmentedColorBean!!.num}_light.svg"), colors)
        findViewById<TabLayout>(R.id.moon_segmented_tab).selectTab(
            findViewById<TabLayout>(R.id.moon_segmented_tab).getTabAt(
                segmentedNums.indexOf(mSegmentedColorBean!!.num)
            )
        )
    }
    hideLoading()
}

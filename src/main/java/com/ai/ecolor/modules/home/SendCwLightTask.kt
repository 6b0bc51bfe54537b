/*
 * Replaces the colours of the cached group for the selected tab's segment count with the
 * activity's getAColors list. It returns the result of addAll, or null when the group has no list.
 */
package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import com.google.android.material.tabs.TabLayout
import java.util.regex.Pattern

class SendCwLightTask (private val activity: CampSegmentedActivity){

    fun run (): Boolean? {
        val compile =  Pattern.compile("[^0-9]")
        val tab =
            activity.findViewById<TabLayout>(R.id.campSegmentedTab).getTabAt(activity.findViewById<TabLayout>(R.id.campSegmentedTab).selectedTabPosition)
        val matcher = compile.matcher(tab!!.text!!)
        // The tab text is stripped to its digits, so "8 Seg" looks up sku_8.
        val group = activity.colorBeans[activity.mSku + "_" + matcher.replaceAll("").trim().toInt()]!!
        group.colors?.clear()
        return group.colors?.addAll(activity.getAColors()!!)
    }
}

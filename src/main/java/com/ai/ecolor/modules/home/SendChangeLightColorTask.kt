/*
 * Stores the selected colour at index in the cached group for the selected tab's segment count. It
 * returns the colour it replaced, or null when the group has no list.
 */
package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.ColorBean
import com.google.android.material.tabs.TabLayout
import java.util.regex.Pattern

class SendChangeLightColorTask (private val activity: CampSegmentedActivity,private val index:Int){

    fun run (): ColorBean? {
        val newColor = ColorBean(activity.selectedColor!!.r,activity.selectedColor!!.g,activity.selectedColor!!.b)
        val compile = Pattern.compile("[^0-9]")
        val tab =
            activity.findViewById<TabLayout>(R.id.campSegmentedTab).getTabAt(activity.findViewById<TabLayout>(R.id.campSegmentedTab).selectedTabPosition)
        val matcher = compile.matcher(tab!!.text!!)
        // Only digits are kept from the tab text, so a tab labelled "8 Seg" selects the key sku_8.
        val group = activity.colorBeans[activity.mSku + "_" + matcher.replaceAll("").trim().toInt()]!!
        return group.colors?.set(index, newColor)
    }
}

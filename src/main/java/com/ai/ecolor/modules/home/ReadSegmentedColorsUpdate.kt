/*
 * Applies a segmented colour reading to the activity. It hides loading, shows the segment tab bar,
 * and syncs the colour cache, which is keyed by sku plus "_" plus segment count. Without a usable
 * reading, it builds a fresh bean for the first segment count and fills it from the cache.
 * Otherwise, it replaces the cached group's colours with the read ones. Either way,
 * applySegmentData receives a copied colour list.
 */
package com.ai.ecolor.modules.home

import android.view.View
import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.ColorBean
import com.ai.ecolor.protocol.bean.SegmentedColorBean
import com.google.android.material.tabs.TabLayout
import unnamed.ColorGroup

class ReadSegmentedColorsUpdate (private val activity: CampSegmentedActivity){

    fun run (){
        activity.hideLoading()
        activity.findViewById<TabLayout>(R.id.campSegmentedTab).visibility = View.VISIBLE
        // A missing or empty colour list read back, or a segment count that is none of the tabs, is
        // treated as "nothing stored": fall back to the first segment count and start from its cached colours.
        if (activity.mSegmentedColorBean?.colors.isNullOrEmpty()
            || activity.mSku+"_${activity.mSegmentedColorBean!!.num}" !in activity.colorBeans){
            activity.mSegmentedColorBean= SegmentedColorBean().apply {
                // The first entry of segmentedNums must have a group in colorBeans, because the
                // lookup below asserts it is non-null.
                this.num=activity.segmentedNums[0].toInt()
                this.index=0xee
            }
            activity.findViewById<TabLayout>(R.id.campSegmentedTab)
                .selectTab(activity.findViewById<TabLayout>(R.id.campSegmentedTab).getTabAt(0))

            // targetColors is a separate list, so applySegmentData never holds the cached list
            // itself.
            val targetColors = ArrayList<ColorBean>()
            val targetGroup = ColorGroup()
            activity.colorBeans.apply {
                val group = get(activity.mSku+"_${activity.mSegmentedColorBean!!.num}")
                val colors = group!!.colors
                if(colors!=null){
                    targetColors.addAll(colors)
                }
            }
            activity.mSegmentedColorBean!!.apply {
                this.colors= ArrayList<ColorBean>()
                colors!!.addAll(targetColors)
            }
            targetGroup.colors = targetColors
            activity.applySegmentData(targetGroup)
            // pos is reset to 0 only on this fallback path; a usable reading keeps its own pos.
            activity.mSegmentedColorBean!!.pos=0

        }else{
            val targetColors = ArrayList<ColorBean>()
            val targetGroup = ColorGroup()
            activity.colorBeans.apply {
                val group = get(activity.mSku+"_${activity.mSegmentedColorBean!!.num}")
                group?.run {
                    this.colors = ArrayList(0)
                }
            }
            activity.colorBeans.apply {
                val group = get(activity.mSku+"_${activity.mSegmentedColorBean!!.num}")
                //先重新赋值
                val colors = group!!.colors
                if(colors!=null){
                    // After this, the cache mirrors the colours held by mSegmentedColorBean for
                    // this segment count.
                    colors.addAll(activity.mSegmentedColorBean!!.colors!!)
                }
            }
            // Copies from the cache, so later edits to the cached list do not reach the group
            // passed to applySegmentData.
            activity.colorBeans.apply {
                val group = get(activity.mSku+"_${activity.mSegmentedColorBean!!.num}")
                val colors = group!!.colors
                if(colors!=null){
                    targetColors.addAll(colors)
                }
            }
            targetGroup.colors = targetColors
            activity.applySegmentData(targetGroup)
            // Selects the tab whose position matches the read segment count.
            activity.findViewById<TabLayout>(R.id.campSegmentedTab).selectTab(activity.findViewById<TabLayout>(R.id.campSegmentedTab).getTabAt(activity.segmentedNums.indexOf(activity.mSegmentedColorBean!!.num)))

        }
    }

}

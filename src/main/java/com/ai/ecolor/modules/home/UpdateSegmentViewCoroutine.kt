/*
 * Hides the loading indicator, then gives moon_segmented_view the colors and regions, with the
 * region count as segment count; it touches views, so run it on the main thread.
 */
package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.ColorBean
import com.ai.ecolor.widget.MoonLightView
import unnamed.RegionHelper

class UpdateSegmentViewCoroutine(
    private val activity: MoonSegmentedActivity,
    private val segments: List<RegionHelper.Region>,
    private val colors: List<ColorBean>
) {

    fun invoke() {
        activity.hideLoading()
        activity.findViewById<MoonLightView>(R.id.moon_segmented_view).setColorsAndRegions(segments.size, colors, segments)
    }
}

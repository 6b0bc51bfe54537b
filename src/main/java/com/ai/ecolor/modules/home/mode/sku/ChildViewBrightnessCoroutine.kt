/*
 * Reads the child brightness seek bar and applies its progress to the main light view as both its
 * other light and its light, then updates the other controls.
 */
package com.ai.ecolor.modules.home.mode.sku

import android.widget.SeekBar
import com.ai.ecolor.R

internal suspend fun childViewBrightnessCoroutine(
    page: E4F01,
    layout: E4F01.ChildView
) {
    page.mainLightView?.setOtherLight(
        layout.findViewById<SeekBar>(R.id.childBrightnessSeekbar).progress)
    page.mainLightView?.setLight(
        layout.findViewById<SeekBar>(R.id.childBrightnessSeekbar).progress)
    page.activity.updateOtherControl(false, true)
}

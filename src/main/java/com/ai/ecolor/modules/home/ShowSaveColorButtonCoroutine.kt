/*
 * Sets the moon_segmented_save button's text to segmented_save_color; ShowAddColorButtonCoroutine
 * writes the other label to it.
 */
package com.ai.ecolor.modules.home

import android.widget.Button
import com.ai.ecolor.R

class ShowSaveColorButtonCoroutine(private val activity: MoonSegmentedActivity) {

    fun invoke() {
        activity.findViewById<Button>(R.id.moon_segmented_save).text = activity.getString(R.string.segmented_save_color)
    }
}

/*
 * Puts the add-color text on the campSegmentedSave button, so call it on the UI thread.
 */
package com.ai.ecolor.modules.home

import android.widget.Button
import com.ai.ecolor.R

internal fun showAddColorButtonTextCoroutine(activity: CampSegmentedActivity) {
    activity.findViewById<Button>(R.id.campSegmentedSave).text =
        activity.getString(R.string.segmented_add_color)
}

/*
 * Puts the save-color text on the campSegmentedSave button, the counterpart of the add-color
 * label.
 */
package com.ai.ecolor.modules.home

import android.widget.Button
import com.ai.ecolor.R

internal fun showSaveColorButtonTextCoroutine(activity: CampSegmentedActivity) {
    activity.findViewById<Button>(R.id.campSegmentedSave).text =
        activity.getString(R.string.segmented_save_color)
}

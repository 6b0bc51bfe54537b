/*
 * Shows a tip with the segmented save failure text from string resources.
 */
package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import unnamed.ToastUtil

internal fun showSaveFailureTipCoroutine(activity: CampSegmentedActivity) {
    ToastUtil.showTip(activity, activity.getString(R.string.segmented_save_failure))
}

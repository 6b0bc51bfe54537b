/*
 * Shows the timeout tip as a toast on a CampSegmentedActivity.
 */
package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import unnamed.ToastUtil

fun showTimeoutTip(activity: CampSegmentedActivity) {
        ToastUtil
            .show(activity, activity.getString(R.string.tip_timout))
}

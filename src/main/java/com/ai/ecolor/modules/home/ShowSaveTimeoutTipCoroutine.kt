/*
 * Shows a tip with the same timeout text that connectDeviceCoroutine uses.
 */
package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import unnamed.ToastUtil

internal fun showSaveTimeoutTipCoroutine(activity: CampSegmentedActivity) {
    ToastUtil.showTip(activity, activity.getString(R.string.tip_timout))
}

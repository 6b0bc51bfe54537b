/*
 * Shows a tip with the same disconnect text that connectDeviceCoroutine uses.
 */
package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import unnamed.ToastUtil

internal fun showSaveDisconnectTipCoroutine(activity: CampSegmentedActivity) {
    ToastUtil.showTip(activity, activity.getString(R.string.tip_disconnect))
}

package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import unnamed.ToastHelper

/**
 * Reuses the disconnect text that connectDeviceCoroutine shows after a failed write.
 */
internal fun showSaveDisconnectTipCoroutine(activity: CampSegmentedActivity) {
    ToastHelper.showTip(activity, activity.getString(R.string.tip_disconnect))
}

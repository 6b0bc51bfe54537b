/*
 * Shows the tip_disconnect string resource as a toast over the given activity.
 */
package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import unnamed.ToastUtil

class DisconnectToastCoroutine(private val activity: MoonSegmentedActivity) {

    fun invoke() {
        ToastUtil.show(activity, activity.getString(R.string.tip_disconnect))
    }
}

/*
 * Shows the disconnect tip string to the user as a toast.
 */
package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import unnamed.ToastUtil

internal fun MoonSegmentedActivity.ReadDisconnectTip() {
    ToastUtil.show(this, getString(R.string.tip_disconnect))
}

package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import unnamed.TipUtil

/**
 * Shows the disconnect tip when a read fails for lack of connection.
 */
internal fun MoonSegmentedActivity.ReadDisconnectTip() {
    TipUtil.show(this, getString(R.string.tip_disconnect))
}

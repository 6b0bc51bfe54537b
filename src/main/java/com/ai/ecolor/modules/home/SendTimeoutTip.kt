package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import unnamed.TipUtil

/**
 * Shows the timeout tip when a send gets no answer in time.
 */
internal fun MoonSegmentedActivity.SendTimeoutTip() {
    TipUtil.show(this, getString(R.string.tip_timout))
}

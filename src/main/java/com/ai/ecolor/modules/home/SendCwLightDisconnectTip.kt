package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import unnamed.TipUtil

class SendCwLightDisconnectTip (private val activity: CampSegmentedActivity){

    /**
     * Shown when sending the CW light setting fails because the device disconnected.
     */
    fun run(){
        TipUtil.show(activity, activity.getString(R.string.tip_disconnect))
    }

}

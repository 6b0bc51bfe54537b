/*
 * Shows the disconnect tip string as a toast over the segmented activity each time run is called.
 */
package com.ai.ecolor.modules.home

import com.ai.ecolor.R
import unnamed.ToastUtil

class SendChangeLightColorDisconnectTip (private val activity: CampSegmentedActivity){

    fun run(){
        ToastUtil.show(activity, activity.getString(R.string.tip_disconnect))
    }

}

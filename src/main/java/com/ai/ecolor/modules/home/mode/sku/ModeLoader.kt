/*
 * Rebuilds the mode screen from a light bean and a switch group: child controls take the bean's
 * light, the on/off flag with isDual chooses how updateOtherControl is called, and the second
 * switch chooses auxiliary state and control fragment.
 */
package com.ai.ecolor.modules.home.mode.sku

import android.widget.SeekBar
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.OtherLightBean
import com.ai.ecolor.protocol.bean.SwitchGroupBean
import unnamed.Logger

fun E4F01.loadUi(
    otherLightBean: OtherLightBean,
    switchGroupBean: SwitchGroupBean,
    isDual: Boolean,
    two: Int
) {
    childControlLayout()?.findViewById<SeekBar>(R.id.childBrightnessSeekbar)?.progress = otherLightBean.light
    childControlLayout()?.findViewById<TextView>(R.id.childBrightnessSeekbarValue)?.text =
        "${otherLightBean.light}%"
    childControlLayout()?.findViewById<SeekBar>(R.id.childCwSeekbar)?.progress = 100
    // Three cases: dual and on, dual and off, or not dual; only the first also sets both lights to
    // two.
    if (switchGroupBean.isOnOff && isDual) {
        Logger.log("loadUI", "显示儿童模式界面")
        lightView()?.setLight(two)
        lightView()?.setOtherLight(two)
        activity.updateOtherControl(true, false)
    } else if (!switchGroupBean.isOnOff && isDual) {
        activity.updateOtherControl(false, false)
    } else {
        activity.updateOtherControl(false, true)
    }

    lightView()?.setData(otherLightBean)
    lightView()?.setLight(two)
    // switchList must hold at least two entries, or indexing here and below throws.
    lightView()?.updateMainState(switchGroupBean.switchList[0])
    lightView()?.refreshState()
    if (switchGroupBean.switchList[1]) {
        lightView()?.updateAuxiliaryState(false)
        activity.showControlFragment(false)
    } else {
        lightView()?.updateAuxiliaryState(true)
        activity.showControlFragment(true)
    }
}

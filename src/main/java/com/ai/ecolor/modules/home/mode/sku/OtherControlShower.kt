/*
 * Shows a light bean in the child controls and light view: brightness seek bar and label take
 * bean.light, CW is fixed at 100, and both lights take bean.light.
 */
package com.ai.ecolor.modules.home.mode.sku

import android.widget.SeekBar
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.OtherLightBean

fun E4F01.showOtherControl(bean: OtherLightBean) {
    childControlLayout()?.findViewById<SeekBar>(R.id.childBrightnessSeekbar)?.progress = bean.light
    childControlLayout()?.findViewById<TextView>(R.id.childBrightnessSeekbarValue)?.text = "${bean.light}%"
    childControlLayout()?.findViewById<SeekBar>(R.id.childCwSeekbar)?.progress = 100
    lightView()?.setLight(bean.light)
    lightView()?.setOtherLight(bean.light)
}

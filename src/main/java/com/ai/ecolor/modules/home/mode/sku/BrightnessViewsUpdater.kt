/*
 * Copies a scene's values into the light view: both brightness labels and seek bars get
 * otherLight, and the CW seek bar gets otherCw divided by 2.55 and truncated, so 128 becomes 50.
 */
package com.ai.ecolor.modules.home.mode.sku

import android.widget.SeekBar
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.OtherScenes

fun E4F01.updateBrightnessViews(view: E4F01.MainWithAuxiliaryLightView, scenes: OtherScenes) {
    // Labels show the raw number plus a percent sign.
    view.findViewById<TextView>(R.id.otherBrightnessSeekbarValue).text = "${scenes?.otherLight}%"
    view.findViewById<SeekBar>(R.id.otherBrightnessSeekbar).progress = scenes.otherLight.toInt()
    view.findViewById<TextView>(R.id.mainBrightnessSeekbarValue).text = "${scenes?.otherLight}%"
    view.findViewById<SeekBar>(R.id.mainBrightnessSeekbar).progress = scenes.otherLight.toInt()
    // CW value is stored as 0..255 while the seekbar shows 0..100
    view.findViewById<SeekBar>(R.id.otherCwSeekbar)
        .progress = (scenes.otherCw.toInt() / 2.55).toInt()
}

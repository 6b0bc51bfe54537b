/*
 * Does the same display update from separate r, g and b ints: tip text such as "R:255 G:0 B:0",
 * then the hue, saturation and brightness bars.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.widget.SeekBar
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.widget.ColorSeekBar
import unnamed.ColorConverter

fun updateColorTipCoroutine(fragment: ModeColourFragment, r: Int, g: Int, b: Int) {
    fragment.view!!.findViewById<TextView>(R.id.tv_tip_color).text =
        "R:$r G:$g B:$b"
    val (hue, sat) = ColorConverter.rgbToHsb(r, g, b)

    fragment.view!!.findViewById<ColorSeekBar>(R.id.mode_yanse_se_xiang_seekbar)
        .setColorBarPosition(hue.toInt())
    fragment.view!!.findViewById<ColorSeekBar>(R.id.mode_yanse_bao_he_seekbar)
        .setColorBarPosition((sat * 100).toInt())

    fragment.view!!.findViewById<SeekBar>(R.id.mode_yanse_ming_du_seekbar).progress = 100
}

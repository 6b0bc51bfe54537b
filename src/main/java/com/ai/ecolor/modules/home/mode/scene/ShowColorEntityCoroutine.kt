/*
 * Shows a color entity's RGB values in the tip text and sets the hue, saturation and brightness
 * sliders from it. The fragment's view must exist, or the !! throws.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.widget.SeekBar
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.MyColorDataEntity
import com.ai.ecolor.widget.ColorSeekBar
import unnamed.ColorConverter

fun showColorEntityCoroutine(fragment: ModeColourFragment, entity: MyColorDataEntity) {
    fragment.view!!.findViewById<TextView>(R.id.tv_tip_color).text = "R:${entity.r} G:${entity.g} B:${entity.b}"
    val (hue, sat) = ColorConverter.rgbToHsb(entity.r, entity.g, entity.b)
    fragment.view!!.findViewById<ColorSeekBar>(R.id.mode_yanse_se_xiang_seekbar).setColorBarPosition(hue.toInt())
    fragment.view!!.findViewById<ColorSeekBar>(R.id.mode_yanse_bao_he_seekbar).setColorBarPosition((sat * 100).toInt())
    // Brightness is fixed at 100 regardless of the entity's own brightness.
    fragment.view!!.findViewById<SeekBar>(R.id.mode_yanse_ming_du_seekbar).progress = 100
}

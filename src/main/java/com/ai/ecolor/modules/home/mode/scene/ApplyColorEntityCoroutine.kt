/*
 * Moves the hue, saturation and brightness sliders of a ModeColourFragment to match a saved color
 * entity's RGB value, without sending anything to a device.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.widget.SeekBar
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.MyColorDataEntity
import com.ai.ecolor.widget.ColorSeekBar
import unnamed.ColorConverter

fun applyColorEntityCoroutine(entity: MyColorDataEntity, fragment: ModeColourFragment) {
    // Hue is truncated to an int bar position, and saturation is multiplied by 100, so 0.5 becomes
    // 50.
    val (hue, sat) = ColorConverter.rgbToHsb(entity.r, entity.g, entity.b)
    fragment.view!!.findViewById<ColorSeekBar>(R.id.mode_yanse_se_xiang_seekbar)
        .setColorBarPosition(hue.toInt())

    fragment.view!!.findViewById<ColorSeekBar>(R.id.mode_yanse_bao_he_seekbar)
        .setColorBarPosition((sat * 100).toInt())

    fragment.view!!.findViewById<SeekBar>(R.id.mode_yanse_ming_du_seekbar).progress = 100
}

/*
 * Syncs the fragment's sliders with a scene bean. An RGB color bean sets hue, saturation and
 * brightness, a non-RGB color bean sets only the cold/warm slider, and a segmented bean resets hue
 * and saturation.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.widget.SeekBar
import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.BaseSceneBean
import com.ai.ecolor.protocol.bean.ColorBean
import com.ai.ecolor.protocol.bean.SegmentedColorBean
import com.ai.ecolor.widget.ColorSeekBar
import unnamed.ColorConverter

fun applySceneBeanCoroutine(bean: BaseSceneBean, fragment: ModeColourFragment) {
    when (bean) {
        is ColorBean -> {
            // In non-RGB mode the hue bars are left alone; for example cw 128 gives 128 / 2.55 =
            // 50.2, truncated to progress 50.
            if (bean.isRgbMode) {
                val (hue, sat) = ColorConverter.rgbToHsb(bean.r, bean.g, bean.b)
                fragment.view!!.findViewById<ColorSeekBar>(R.id.mode_yanse_se_xiang_seekbar)
                    .setColorBarPosition(hue.toInt())
                fragment.view!!.findViewById<ColorSeekBar>(R.id.mode_yanse_bao_he_seekbar)
                    .setColorBarPosition((sat * 100).toInt())
                // Brightness is always shown at full, whatever the bean's RGB values are.
                fragment.view!!.findViewById<SeekBar>(R.id.mode_yanse_ming_du_seekbar)
                    .progress = 100
            } else {
                // cold/warm value (0..255) scaled to a 0..100 progress
                fragment.view!!.findViewById<SeekBar>(R.id.mode_yanse_leng_ruan_seekbar)
                    .progress = (bean.cw / 2.55).toInt()
            }
        }
        is SegmentedColorBean -> {
            // The brightness and cold/warm sliders keep whatever values they had.
            fragment.view!!.findViewById<ColorSeekBar>(R.id.mode_yanse_se_xiang_seekbar)
                .setColorBarPosition(0)
            fragment.view!!.findViewById<ColorSeekBar>(R.id.mode_yanse_bao_he_seekbar)
                .setColorBarPosition(0)
        }
        else -> Unit
    }
}

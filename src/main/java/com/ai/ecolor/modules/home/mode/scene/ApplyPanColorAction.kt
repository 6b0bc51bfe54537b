/*
 * Applies an RGB color held in shared IntRef boxes to a fragment: it selects a position, shows the
 * RGB text, moves two color bars and a seekbar, then updates the adapter's chosen entry.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.widget.SeekBar
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.widget.ColorSeekBar
import kotlin.jvm.internal.Ref
import unnamed.ColorConverter

internal class ApplyPanColorAction(
    private val fragment: ModeColourFragment,
    private val position: Int,
    private val red: Ref.IntRef,
    private val green: Ref.IntRef,
    private val blue: Ref.IntRef,
) {
    fun run() {
        fragment.onSelectedIndex(position)
        // The IntRefs are read only when run is called, so later writes by their owner are seen;
        // index 1 of the result is scaled by 100, so 0.5 becomes 50.
        val rgbBfb = ColorConverter.rgbToHsb(red.element, green.element, blue.element)
        fragment.view?.findViewById<TextView>(R.id.tv_tip_color)!!.text =
            "R:${red.element} G:${green.element} B:${blue.element}"
        fragment.view?.findViewById<ColorSeekBar>(R.id.mode_yanse_se_xiang_seekbar)!!
            .setColorBarPosition(rgbBfb[0].toInt())
        fragment.view?.findViewById<ColorSeekBar>(R.id.mode_yanse_bao_he_seekbar)!!
            .setColorBarPosition((rgbBfb[1] * 100).toInt())
        fragment.view?.findViewById<SeekBar>(R.id.mode_yanse_ming_du_seekbar)!!.progress = 100
        val index = fragment.getMyColorAdapter()?.getChosenIndex()
        // A null adapter or a chosen index of -1 skips the update.
        if (index != null && index != -1) {
            fragment.getMyColorAdapter()?.updateColorRgb(index, red.element, green.element, blue.element)
        }
    }
}

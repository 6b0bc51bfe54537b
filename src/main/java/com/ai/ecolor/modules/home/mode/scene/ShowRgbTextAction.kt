/*
 * Writes the first three array entries into the fragment's RGB tip text; a shorter array throws
 * ArrayIndexOutOfBoundsException.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.widget.TextView
import com.ai.ecolor.R

internal class ShowRgbTextAction(
    private val fragment: ModeColourFragment,
    private val rgb: IntArray,
) {
    fun run() {
        fragment.view?.findViewById<TextView>(R.id.tv_tip_color)!!.text =
            "R:${rgb[0]} G:${rgb[1]} B:${rgb[2]}"
    }
}

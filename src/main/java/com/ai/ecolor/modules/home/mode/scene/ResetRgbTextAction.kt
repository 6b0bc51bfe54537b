/*
 * Resets the fragment's RGB tip text to zeros; throws NullPointerException if the fragment has no
 * view.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.widget.TextView
import com.ai.ecolor.R

internal class ResetRgbTextAction(
    private val fragment: ModeColourFragment,
) {
    fun run() {
        fragment.view?.findViewById<TextView>(R.id.tv_tip_color)!!.text = "R:0 G:0 B:0"
    }
}

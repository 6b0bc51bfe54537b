/*
 * Sends an RGB value to the fragment's device, then shows it in the tip text and sliders on the
 * main thread.
 */
package com.ai.ecolor.modules.home.mode.scene

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendColorCoroutine(
    fragment: ModeColourFragment,
    R: Int,
    G: Int,
    B: Int
) {
    // With no presenter the send and the device check are skipped, but the UI still updates.
    ModeColourFragment.getColorPresenter(fragment)?.sendRgb(
        device = fragment.device!!,
        r = R,
        g = G,
        b = B
    )
    withContext(Dispatchers.Main) {
        updateColorTipCoroutine(fragment, R, G, B)
    }
}

/*
 * Sends the main light seek bar's progress to the device, with 35 always passed before it; a null
 * seek bar sends nothing.
 */
package com.ai.ecolor.modules.home.mode.sku

import android.widget.SeekBar
import unnamed.BleProtocolService

internal suspend fun mainLightSeekBarProgressCoroutine(seekBar: SeekBar?, page: E4F01) {
    seekBar?.let {
        val progress = it.progress
        BleProtocolService.getInstance().writeMp3Ignore(
            page.activity.device?.mDevice, 35, progress
        )
    }
}

/*
 * Writes the seek bar's progress to the device via writeMp3Ignore; a null seek bar writes nothing.
 */
package com.ai.ecolor.modules.home.mode.sku

import android.widget.SeekBar
import unnamed.BleProtocolService

fun E4F01.sendBrightnessProgress(seekBar: SeekBar?) {
    seekBar?.let {
        BleProtocolService.getInstance().writeMp3Ignore(
            activity.device?.mDevice,
            3, it.progress
        )
    }
}

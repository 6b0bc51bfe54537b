/*
 * Turns a released drag on the child light's seek bar into a cold/warm pair and writes it to the
 * device without a loading indicator. Progress changes during the drag send nothing.
 */
package com.ai.ecolor.modules.home.mode.sku

import android.widget.SeekBar
import unnamed.BleProtocolService

/**
 * 子灯冷暖光滚动条监听器
 */
internal class ChildSeekBarListener(private val page: E4F01) :
    SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Progress 0..100 scaled to 0..39, e.g. progress 50 gives 19.
        val vOpenCount = seekBar?.progress!! * 39 / 100
        // The scaled value tops out at 39, so cold stays within 155..255 and warm within 0..99.
        // For example, progress 50 gives cold 206 and warm 48.
        val vColdCount = (100 - vOpenCount) * 255 / 100
        val vWarnmCount = vOpenCount * 255 / 100

        page.activity.execCmd(
            showLoading = false,
            exexCmd = {
                seekBar.progress
                BleProtocolService.getInstance().writeIntPair(
                    page.activity.device?.mDevice, vColdCount, vWarnmCount,
                )
            }
        )
    }

}

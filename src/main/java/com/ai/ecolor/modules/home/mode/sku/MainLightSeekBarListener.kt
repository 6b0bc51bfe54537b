/*
 * Turns a released drag on the main light seek bar into a cold/warm pair and writes it to the
 * device without a loading indicator.
 */
package com.ai.ecolor.modules.home.mode.sku

import android.widget.SeekBar
import unnamed.BleProtocolService

/**
 * 主灯冷暖光滚动条监听器
 */
internal class MainLightSeekBarListener(
    private val page: E4F01
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Integer division truncates, so cold + warm can drop to 254. Progress 40 gives 153 and
        // 102; progress 1 gives 252 and 2.
        val cold = (100 - seekBar?.progress!!) * 255 / 100 // 冷光数值
        val warm = seekBar.progress * 255 / 100

        page.activity.execCmd(
            showLoading = false,
            exexCmd = {
                seekBar.progress
                BleProtocolService.getInstance().writeIntPair(
                    page.activity.device?.mDevice, cold, warm
                )
            }
        )
    }
}

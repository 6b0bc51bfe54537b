/*
 * Sets up a night-light preview screen. Its sensitivity seekbar writes its current value as a
 * percentage label. Its color seekbar only prompts the user to connect a device.
 */
package com.ai.ecolor.modules.mine.preview

import android.widget.SeekBar
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.feed.all.widget.customview.ValueComapttSeekBar
import unnamed.SeekBarListenerAdapter
import unnamed.ToastUtil

class PreviewModeNightLightFragment : PreviewBaseSceneFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_night_light

    override fun initView() {
        super.initView()

        requireView().findViewById<ValueComapttSeekBar>(R.id.sbSensitibity)
            .setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar?,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        // Reads the progress from the seekbar itself rather than from the progress
                        // argument, and falls back to 1 only if seekBar is null; a progress of 30
                        // shows "30 %".
                        requireView().findViewById<TextView>(R.id.tvSensitibityValue).text =
                            "${seekBar?.progress ?: 1} %"
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {

                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {


                    }
                })
        // The lambda passed to SeekBarListenerAdapter only shows a tip asking the user to connect
        // a device. The color is never applied here.
        requireView().findViewById<SeekBar>(R.id.sbColor)
            .setOnSeekBarChangeListener(SeekBarListenerAdapter {
                // The message is a fixed English literal rather than a string resource.
                ToastUtil.show(requireContext(), "Please connect with your device to check more features.")
            })

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onSceneShown() {
    }

    override fun onSceneHidden() {
    }
}

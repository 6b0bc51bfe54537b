/*
 * Drives a night-light scene through two sliders, sensitivity and color, each turned into a device
 * value by ProgressConverter and sent over BLE inside execCommand. The sensitivity slider sends
 * only when the user releases it, while its percent label follows every change. The color slider
 * sends from its SeekBarListenerAdapter callback. When the fragment is unhidden, both sliders are
 * set from the current BedlampNightLight bean, and scene-update packets move them to match what
 * the device reports.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.widget.SeekBar
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.protocol.bean.BaseSceneBean
import com.ai.ecolor.protocol.bean.BedlampNightLight
import com.ai.ecolor.protocol.bean.UpdateSceneBean
import com.ai.feed.all.widget.customview.ValueComapttSeekBar
import unnamed.BleProtocolService
import unnamed.ProgressConverter
import unnamed.SeekBarListenerAdapter

class ModeNightLightFragment : BaseSceneFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_night_light
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<ValueComapttSeekBar>(R.id.sbSensitibity).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, i: Int, p2: Boolean) {
                // The label updates on every change but the device is written only in
                // onStopTracking, so one drag sends one request; a null seekBar shows 1.
                requireView().findViewById<TextView>(R.id.tvSensitibityValue).text = "${seekBar?.progress ?: 1} %"
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                execCommand {
                    // A null seekBar sends the converted value of 0.
                    BleProtocolService.getInstance().sendRequest(device?.mDevice, ProgressConverter.toDeviceValue(seekBar?.progress ?: 0))
                }
            }

        })
        requireView().findViewById<SeekBar>(R.id.sbColor).setOnSeekBarChangeListener(SeekBarListenerAdapter { seekBar: SeekBar ->
            execCommand {
                BleProtocolService.getInstance().sendRequest(device?.mDevice, ProgressConverter.toColorValue(seekBar.progress))
            }
        })
    }

    override fun onPrepare() {

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){

            var nightLight = sceneBean as? BedlampNightLight

            if(nightLight!= null){
                requireView().findViewById<ValueComapttSeekBar>(R.id.sbSensitibity).setProgress(nightLight.light)
                // Scales cw from 0–255 to 0–100: 255 gives 100, and 128 gives 50.19, truncated to
                // 50.
                requireView().findViewById<SeekBar>(R.id.sbColor).setProgress((nightLight.cw / 2.55).toInt())
            }
        }
    }
    override fun onLeave() {
        super.onLeave()

    }
    override fun showPanel() {
        // Passes false to updateBrightVisibility whenever this panel is shown.
        modeActivity?.updateBrightVisibility(false)

    }

    override fun onInvisible() {

    }

    override fun onVisible() {

    }

    override fun onSceneShow() {

    }

    override fun onEnter(defaultBean: BaseSceneBean?) {
        super.onEnter(defaultBean)


    }



    override fun onSceneHide() {

    }

    override fun onSceneUpdate(mode: UpdateSceneBean) {

        // Byte 1 selects the field. Sub-scene 1 carries the color at index 3, and sub-scene 2
        // carries the sensitivity at index 2. getOrNull makes a packet that is too short change
        // nothing.
        val subScene = mode.data.getOrNull(1)
        if(subScene!= null && subScene== 1.toByte()){
            val color = mode.data.getOrNull(3)
            if(color!= null) {
                // Masking with 0xff reads the byte as unsigned: 0xFF is -1 as a Byte but becomes
                // 255, which scales to 100.
                requireView().findViewById<SeekBar>(R.id.sbColor)
                    .setProgress(((color.toInt() and 0xff) / 2.55).toInt())
            }

        }else if(subScene!= null && subScene== 2.toByte()){
            val light = mode.data.getOrNull(2)
            if(light!= null) {
                // Sensitivity is used unscaled, unlike color: byte 0x50 sets progress to 80.
                requireView().findViewById<ValueComapttSeekBar>(R.id.sbSensitibity)
                    .setProgress(light.toInt() and 0xff)
            }

        }

    }
}

/*
 * Drives a TV-glow scene with a sensitivity seek bar, a quick/standard speed radio group, a camera
 * shortcut and a help dialog. User changes are sent as commands through BleProtocolService. When
 * the fragment is unhidden, or when the device reports an update, the controls are set from
 * TvGlowBean or from the update bytes. Programmatic speed changes are fenced by updatingSpeed so
 * they are not echoed back to the device. Programmatic seek bar changes only refresh the label,
 * because commands go out only when a drag stops.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.view.View
import android.widget.RadioGroup
import android.widget.SeekBar
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.BaseCamera2ColorActivity
import com.ai.ecolor.modules.home.TvGlowCameraColorActivity
import com.ai.ecolor.modules.home.dialog.QuestDialog
import com.ai.ecolor.protocol.bean.TvGlowBean
import com.ai.ecolor.protocol.bean.UpdateSceneBean
import kotlinx.android.synthetic.main.fragment_tv_glow.*
import unnamed.BleProtocolService
import unnamed.CommandPackets
import unnamed.ToastUtil

class ModeTvGlowFragment : BaseSceneFragment() {

    /**
     * Lazy, so the dialog is built on the first question tap, when requireContext has an attached
     * context.
     */
    private val questDialog by lazy {
        QuestDialog(requireContext())
    }

    override fun getLayoutId() = R.layout.fragment_tv_glow

    override fun initView() {
        super.initView()
        bindListeners()
    }

    override fun onSceneShow() {
    }

    override fun onSceneHide() {
    }

    override fun onPrepare() {
    }

    override fun onVisible() {
    }

    override fun onInvisible() {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            val sceneBean = sceneBean
            if (sceneBean is TvGlowBean) {
                // Setting progress here fires onProgressChanged and updates the label, but sends
                // nothing, since only onStopTrackingTouch sends.
                sbSensitibity.progress = sceneBean.sensitibity.toInt()
                setSpeedChecked(sceneBean.isQuike)
            }
        }
    }

    private fun onCameraClick(view: View) {
        modeActivity?.run {
            // The camera screen opens only over a BLE connection; otherwise a toast is shown.
            if (isBleConnected()) {
                BaseCamera2ColorActivity.start(this, this@ModeTvGlowFragment.device, TvGlowCameraColorActivity::class.java)
            } else {
                ToastUtil.show(this, getString(R.string.only_support_ble))
            }
        }
    }

    private fun onQuestionClick(view: View) {
        questDialog.show()
    }

    private fun bindListeners() {
        clTvModel.setOnClickListener { onCameraClick(it) }
        sbSensitibity.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Shows the current progress with a percent sign, for example 40 becomes "40 %",
                // with 1 shown if the seek bar is null.
                tvSensitibityValue.text = "${seekBar?.progress?:1} %"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Sends one command per drag gesture, at release, rather than one per step, using
                // 0 if the seek bar is null.
                execCommand {
                    BleProtocolService.getInstance().sendRequest(device?.mDevice,CommandPackets.createSetValueCommand(seekBar?.progress?:0))
                }
            }
        })
        rgSpeed.setOnCheckedChangeListener { radioGroup, checkedId -> onSpeedChecked( radioGroup, checkedId ) }
        ivQuestion.setOnClickListener { onQuestionClick(it) }
    }

    /**
     * True only while setSpeedChecked runs, so onSpeedChecked can tell programmatic checks from
     * user taps.
     */
    private var updatingSpeed = false
    private fun onSpeedChecked( radioGroup: RadioGroup, checkedId: Int ) {
        if( !updatingSpeed ) {
            execCommand {
                BleProtocolService.getInstance().sendRequest(
                    device?.mDevice,
                    CommandPackets.createSetFlagCommand(checkedId == R.id.rbQuick)
                )
            }
        }
    }

    private fun setSpeedChecked( quike: Boolean ) {
        // RadioGroup.check calls the change listener synchronously, so the flag must be set before
        // it and cleared after it.
        updatingSpeed = true
        rgSpeed.check(if (quike) R.id.rbQuick else R.id.rbStandard)
        updatingSpeed = false
    }

    override fun onSceneUpdate(mode: UpdateSceneBean) {
        // Only sub-scene 0x01 is handled: byte 2 selects the field and byte 3 holds the value, and
        // getOrNull skips arrays that are too short.
        when (mode.subSceneId) {
            (0x01).toByte() -> {
                when (mode.data.getOrNull(2)) {
                    //更新敏感度
                    (0x01).toByte() -> {
                        mode.data.getOrNull(3)?.toByte()?.let {
                            // For example, byte 0x32 sets progress to 50.
                            sbSensitibity.progress = it.toInt()
                        }
                    }
                    //更新极速
                    (0x2).toByte() -> {
                        mode.data.getOrNull(3)?.run {
                            // A value of 0 checks rbQuick, and any other value checks rbStandard.
                            setSpeedChecked( this == (0x0).toByte() )
                        }
                    }
                }
            }
        }
    }
}

/*
 * Sets up a TV-glow preview screen whose initView wires its controls. Tapping the model row shows
 * a prompt to connect a device. The sensitivity seekbar writes its value as a percentage. Speed
 * choices are received but ignored. The question icon opens a QuestDialog, which is created on the
 * first tap and then reused.
 */
package com.ai.ecolor.modules.mine.preview

import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.dialog.QuestDialog
import com.ai.feed.all.widget.customview.ValueComapttSeekBar
import unnamed.ToastUtil

class PreviewModeTvGlowFragment : PreviewBaseSceneFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_tv_glow

    /**
     * Lazy, so requireContext is not called while the fragment is constructed and not yet
     * attached, when it would throw.
     */
    private val questDialog = lazy {
        QuestDialog(requireContext())
    }

    override fun onSceneShown() {
    }

    override fun onSceneHidden() {
    }

    override fun initView() {
        super.initView()

        initListeners()
    }

    private val mSeekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // A progress of 75 shows as "75 %".
            requireView().findViewById<TextView>(R.id.tvSensitibityValue).text = "$progress %"
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {

        }
    }

    private fun initListeners() {

        requireView().findViewById<ConstraintLayout>(R.id.clTvModel).setOnClickListener {
            ToastUtil.show(requireContext(), "Please connect with your device to check more features.")
        }
        requireView().findViewById<ValueComapttSeekBar>(R.id.sbSensitibity)
            .setOnSeekBarChangeListener(mSeekBarListener)
        // Speed selections are received but not acted on.
        requireView().findViewById<RadioGroup>(R.id.rgSpeed)
            .setOnCheckedChangeListener { group, checkedId ->

            }

        requireView().findViewById<ImageView>(R.id.ivQuestion).setOnClickListener {
            getQuestDialog().show()
        }
    }

    /**
     * Creates the dialog on first use and returns the same instance on every later tap.
     */
    private fun getQuestDialog() = questDialog.value
}

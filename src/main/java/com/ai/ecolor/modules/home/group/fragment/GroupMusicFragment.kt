/*
 * Runs a group's music page, with a sensitivity bar, an auto-colour checkbox and a colour pan.
 * Every send rebuilds a buildMusic packet from the current sensitivity progress and checkbox state
 * plus a colour, and passes it to execCommand with its default arguments, so it goes as a group
 * command with isNet true and no delay. Only a pick on the pan supplies a real colour; every other
 * send passes 255, 255, 255. The colour from the pan is not stored, so any later send goes back to
 * white.
 */
package com.ai.ecolor.modules.home.group.fragment

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.ColorSelectedAdapter
import com.ai.ecolor.net.bean.MyColorDataEntity
import com.ai.ecolor.widget.PanColorView
import com.ai.feed.all.widget.customview.ValueComapttSeekBar
import unnamed.FragmentCallback
import unnamed.PacketBuilder

class GroupMusicFragment : BaseGroupFragment(), FragmentCallback,
	ColorSelectedAdapter.ColorSelectListener {
	public override fun getLayoutId(): Int {
		return R.layout.fragment_group_music
	}

	override fun initView() {
		super.initView()
		this.requireView().findViewById<ValueComapttSeekBar>(R.id.seekbar_sensitivity)
			.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
				// The label follows each progress step, but a packet is sent only when tracking
				// stops.
				override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
					requireView().findViewById<TextView>(R.id.tv_sensitibity_value)
						.setText(seekBar.getProgress().toString() + "%")
				}

				override fun onStartTrackingTouch(seekBar: SeekBar?) {
				}

				override fun onStopTrackingTouch(seekBar: SeekBar?) {
					execCommand(
						reqPacket = PacketBuilder.builder.buildMusic(
							getStoredUserId(), getGroupId(),
							requireView().findViewById<ValueComapttSeekBar>(R.id.seekbar_sensitivity)
								.getProgress(),
							requireView().findViewById<CheckBox>(R.id.cb_color_auto).isChecked(), 255,
							255, 255, isCustomMode
						)
					)
				}
			})
		requireView().findViewById<CheckBox>(R.id.cb_color_auto)
			.setOnCheckedChangeListener { buttonView, auto ->
				// The colour pan is only needed when the colour is not chosen automatically
				val panColorView = view?.findViewById<PanColorView>(R.id.pan_music_se)
				if (panColorView != null) panColorView.setVisibility(if (auto) View.GONE else View.VISIBLE)
				execCommand(
					reqPacket = PacketBuilder.builder.buildMusic(
						getStoredUserId(), getGroupId(),
						requireView().findViewById<ValueComapttSeekBar>(R.id.seekbar_sensitivity)
							.getProgress(),
						requireView().findViewById<CheckBox>(R.id.cb_color_auto).isChecked(), 255,
						255, 255, isCustomMode
					)
				)
			}
		val panColorView = this.view?.findViewById<PanColorView>(R.id.pan_music_se)
		if (panColorView != null) {
			panColorView.iColorSelectedListener = this
		}
	}

	/**
	 * Reads the views through requireView, so it must run after the view exists; any colour picked
	 * earlier on the pan is not resent.
	 */
	override fun onEnter() {
		super.onEnter()
		execCommand(
			reqPacket = PacketBuilder.builder.buildMusic(
				getStoredUserId(), getGroupId(),
				requireView().findViewById<ValueComapttSeekBar>(R.id.seekbar_sensitivity)
					.getProgress(), requireView().findViewById<CheckBox>(R.id.cb_color_auto)
					.isChecked(), 255, 255, 255, isCustomMode
			)
		)
	}

	override fun onColorPicked(maskId: Int, bright: Int, color: Int) {
		val r = Color.red(color)
		val g = Color.green(color)
		val b = Color.blue(color)
		// Black (every channel 0) sends nothing; any other colour is sent with the current
		// sensitivity and checkbox state.
		if (r != 0 || g != 0 || b != 0) {
			execCommand(
				reqPacket = PacketBuilder.builder.buildMusic(
					getStoredUserId(), getGroupId(),
					requireView().findViewById<ValueComapttSeekBar>(R.id.seekbar_sensitivity)
						.getProgress(), requireView().findViewById<CheckBox>(R.id.cb_color_auto)
						.isChecked(), r, g, b, isCustomMode
				)
			)
		}
	}

	override fun onDataColorPicked(color: MyColorDataEntity) {
	}
}

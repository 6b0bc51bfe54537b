/*
 * Runs a lighting group's colour page, with a horizontal palette list, a colour pan, hue and
 * saturation bars, a brightness bar and, outside custom mode, on and off timers. Each control
 * builds a packet with PacketBuilder from the base class's user id, group id and isCustomMode,
 * then passes it to execCommand as a group command with isNet false. The hue and saturation bars
 * depend on each other: a change on one reads the other's current position before converting to
 * RGB, and a pick on the pan moves both bars to match. Timer data may arrive before or after
 * initView, so updateTimer keeps the latest bean and initView applies it once the timer views
 * exist.
 */
package com.ai.ecolor.modules.home.group.fragment

import android.graphics.Color
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.ColorSelectedAdapter
import com.ai.ecolor.modules.home.adapter.MyColorDataAdapter
import com.ai.ecolor.net.bean.MyColorDataEntity
import com.ai.ecolor.protocol.bean.GroupTimerBean
import com.ai.ecolor.widget.ColorSeekBar
import com.ai.ecolor.widget.PanColorView
import com.ai.ecolor.widget.TimingSetView
import unnamed.ColorConverter
import unnamed.ColorRepository
import unnamed.FragmentCallback
import unnamed.Logger
import unnamed.PacketBuilder

class GroupColourFragment : BaseGroupFragment(), FragmentCallback,
	ColorSelectedAdapter.ColorSelectListener {
	private var openTimerView: TimingSetView? = null
	private var colorAdapter: MyColorDataAdapter? = null
	private var closeTimerView: TimingSetView? = null
	/**
	 * Latest timer data, kept so that initView can apply it when it arrived before the timer views
	 * were looked up.
	 */
	private var timerBean: GroupTimerBean? = null
	public override fun getLayoutId(): Int {
		return R.layout.fragment_group_color
	}

	override fun initView() {
		super.initView()
		openTimerView = this.view?.findViewById<TimingSetView>(R.id.tsvOpen)
		closeTimerView = this.view?.findViewById<TimingSetView>(R.id.tsvClose)
		// The third palette entry starts as chosen; with fewer than three entries none is marked,
		// and onEnter then sends no colour.
		val data = ColorRepository.getFullPalette().toMutableList()
		val choose = data.getOrNull(2)
		if (choose != null) choose.isChoose = true
		colorAdapter = MyColorDataAdapter(data, this.requireContext())
		val manger = LinearLayoutManager(this.getContext())
		manger.setOrientation(LinearLayoutManager.HORIZONTAL)
		this.requireView().findViewById<RecyclerView>(R.id.rv_common_color).setLayoutManager(manger)
		this.requireView().findViewById<RecyclerView>(R.id.rv_common_color).setAdapter(colorAdapter)
		// A tap on a palette entry sends that entry's r, g and b at once, with no delay.
		if (colorAdapter != null) colorAdapter!!.setColorListener(object : MyColorDataAdapter.ColorSelectListener {
			override fun onColorSelected(position: Int, color: MyColorDataEntity) {
				execCommand(
					isGroup = true,
					reqPacket = PacketBuilder.builder.buildColor(
						getStoredUserId(),
						getGroupId(),
						color.r,
						color.g,
						color.b,
						isCustomMode
					),
					isNet = false
				)
			}
		})
		val panColorView = this.view?.findViewById<PanColorView>(R.id.view_pancolor)
		if (panColorView != null) {
			panColorView.iColorSelectedListener = this
		}
		this.requireView().findViewById<ColorSeekBar>(R.id.seekbar_sexiang)
			.setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
				override fun onColorChanged(color: Int, position: Int) {
					// Hue is this bar's position, saturation is the other bar's 0..100 position
					// scaled to 0..1, and brightness is fixed at 1; for example, position 120 with
					// the saturation bar at 50 calls hsbToRgb(120f, 0.5f, 1f).
					val rgb = ColorConverter.hsbToRgb(
						position.toFloat(),
						requireView().findViewById<ColorSeekBar>(R.id.seekbar_baohe)
							.getColorBarPosition() / 100f, 1f
					)
					execCommand(
						isGroup = true, reqPacket = PacketBuilder.builder.buildColor(
							getStoredUserId(), getGroupId(),
							rgb[0], rgb[1], rgb[2], isCustomMode
						), isNet = false
					)
				}

				fun onColorChanged(r: Int, g: Int, b: Int) {
				}
			})
		this.requireView().findViewById<ColorSeekBar>(R.id.seekbar_baohe)
			.setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
				override fun onColorChanged(color: Int, position: Int) {
					// Mirror of the hue bar: this bar's position gives the saturation, and hue is
					// read from the hue bar.
					val rgb = ColorConverter.hsbToRgb(
						requireView().findViewById<ColorSeekBar>(R.id.seekbar_sexiang)
							.getColorBarPosition().toFloat(), position / 100f, 1f
					)
					execCommand(
						isGroup = true, reqPacket = PacketBuilder.builder.buildColor(
							getStoredUserId(), getGroupId(),
							rgb[0], rgb[1], rgb[2], isCustomMode
						), isNet = false
					)
				}

				fun onColorChanged(r: Int, g: Int, b: Int) {
				}
			})
		this.requireView().findViewById<SeekBar>(R.id.seekbar_liangdu)
			.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
				// Dragging only refreshes the percentage label; the brightness is sent once, in
				// onStopTrackingTouch, not at every step.
				override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
					requireView().findViewById<TextView>(R.id.tv_liangdu_value).text =
						(requireView().findViewById<SeekBar>(R.id.seekbar_liangdu).getProgress()
							.toString() + '%')
				}

				override fun onStartTrackingTouch(seekBar: SeekBar?) {
				}

				override fun onStopTrackingTouch(seekBar: SeekBar) {
					execCommand(
						isGroup = true, reqPacket = PacketBuilder.builder.buildBrightness(
							getStoredUserId(), getGroupId(),
							seekBar.getProgress(),
							isCustomMode
						), isNet = false
					)
				}
			})
		// Timers are set up only when colorMode is not 3; in custom mode the timer views keep
		// their layout visibility and get no save listener.
		if (!isCustomMode) {
			this.requireView().findViewById<TimingSetView>(R.id.tsvOpen).setVisibility(View.VISIBLE)
			this.requireView().findViewById<TimingSetView>(R.id.tsvOpen)
				.iSaveCallBackListener = object : TimingSetView.OnSaveListener {
					override fun onSave(isOpen: Boolean, h: Int, m: Int, w: Int) {
						// The open view passes true as the third buildTimer argument and the close
						// view passes false; both sends are delayed by 1000 ms.
						execCommand(
							isGroup = true, isNet = false, reqPacket = PacketBuilder
								.builder.buildTimer(getStoredUserId(), getGroupId(), true, isOpen, w, h, m), 1000L
						)
					}
				}
			this.requireView().findViewById<TimingSetView>(R.id.tsvClose)
				.setVisibility(View.VISIBLE)
			this.requireView().findViewById<TimingSetView>(R.id.tsvClose)
				.iSaveCallBackListener = object : TimingSetView.OnSaveListener {
					override fun onSave(isOpen: Boolean, h: Int, m: Int, w: Int) {
						execCommand(
							isGroup = true, isNet = false, reqPacket = PacketBuilder
								.builder.buildTimer(getStoredUserId(), getGroupId(), false, isOpen, w, h, m), 1000L
						)
					}
				}
			// Applies timer data that arrived before initView; openTimerView and closeTimerView
			// are already set at this point.
			if (this.timerBean != null) {
				this.updateTimer(timerBean!!)
			}
		}
	}

	override fun onEnter() {
		super.onEnter()
		// Resends the chosen palette colour when the page is entered; it returns quietly if
		// initView has not built the adapter yet, if there are no colours or if none is chosen.
		if (this.colorAdapter == null) {
			return
		}
		val colors = this.colorAdapter!!.colors ?: return
		val item = colors.firstOrNull(MyColorDataEntity::isChoose) ?: return
		execCommand(
			isGroup = true, isNet = false, reqPacket = PacketBuilder
				.builder.buildColor(
					getStoredUserId(), getGroupId(),
					item.r, item.g, item.b, isCustomMode
				)
		)
	}

	override fun onColorPicked(maskId: Int, bright: Int, color: Int) {
		val r = Color.red(color)
		val g = Color.green(color)
		val b = Color.blue(color)
		// Pure black (every channel 0) is ignored: nothing is sent and the bars stay where they
		// are.
		if (r != 0 || g != 0 || b != 0) {
			execCommand(
				isGroup = true, isNet = false, reqPacket = PacketBuilder
					.builder.buildColor(
						getStoredUserId(), getGroupId(), r, g, b, isCustomMode
					)
			)
			// Keep the hue and saturation bars in line with the picked colour
			val rgb = ColorConverter.rgbToHsb(r, g, b)
			requireView().findViewById<ColorSeekBar>(R.id.seekbar_sexiang)
				.setColorBarPosition(rgb[0].toInt())
			requireView().findViewById<ColorSeekBar>(R.id.seekbar_baohe)
				.setColorBarPosition((rgb[1] * 100).toInt())
		}
	}

	override fun onDataColorPicked(color: MyColorDataEntity) {
	}


	/**
	 * Stores the bean first, because the views are still null before initView and get the data
	 * only once they exist.
	 */
	override fun updateTimer(timerBean: GroupTimerBean) {
		super.updateTimer(timerBean)
		Logger.debug("BaseActivity", "updateTimer,timerBean")
		this.timerBean = timerBean
		// The open view gets openTimer and the close view gets closeTimer.
		if (openTimerView != null) openTimerView!!.setTimerData(timerBean.openTimer)
		if (closeTimerView != null) closeTimerView!!.setTimerData(timerBean.closeTimer)
	}
}

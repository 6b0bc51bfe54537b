/*
 * Music scene controls, shown as a tab of the scene screen: an on/off switch, tabs for the music
 * modes the SKU supports, a sensitivity slider, an automatic colour box and a colour pan. User
 * changes go out through execCommand as writes to the lamp's music scene or colour. Updates pushed
 * by the lamp arrive in onSceneUpdate, are stored through setSceneBean, and are drawn by show. The
 * showing flag is set while show runs so that the view changes it makes are not sent back to the
 * lamp.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.ColorSelectedAdapter
import com.ai.ecolor.net.bean.MyColorDataEntity
import com.ai.ecolor.protocol.bean.MusicBean
import com.ai.ecolor.protocol.bean.UpdateSceneBean
import com.ai.ecolor.widget.PanColorView
import com.ai.feed.all.widget.customview.ValueComapttSeekBar
import com.google.android.material.tabs.TabLayout
import unnamed.BleProtocolService

/**
 * Music mode (scene 0): the light follows sound. The tabs are the SKU's music modes (1 follow ...
 * 7 spectrum); the lamp's music scene takes field 1 = mode, 2 = sensitivity, 4 = automatic colour,
 * and [4, 0, r, g, b] a fixed colour. The cloud light E0909 has only this tab, switched on and off.
 */
class ModeMusicFragment : BaseSceneFragment(), ColorSelectedAdapter.ColorSelectListener {
    /**
     * Indexed by mode - 1, so mode 3 is melody and mode 7 spectrum.
     */
    private val modeNames = intArrayOf(R.string.follow, R.string.bubble, R.string.melody, R.string.flower, R.string.rhythm, R.string.scattered, R.string.spectrum)
    /**
     * Mode number for each tab, in tab order; a tab's position maps to a mode through this list.
     */
    private val tabModes = mutableListOf<Int>()
    /** True while the views are set from the lamp's state, so no command is sent back. */
    private var showing = false

    override fun getLayoutId() = R.layout.fragment_modemusic

    override fun initView() {
        super.initView()
        val view = requireView()
        // The cloud light shows the on/off row and no colour pan.
        val cloud = skuBean?.sku == "E0909"
        view.findViewById<ConstraintLayout>(R.id.mode_mode_layout).visibility = if (cloud) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.mode_moshi_icon).setImageResource(R.mipmap.icon_music)
        view.findViewById<TextView>(R.id.mode_moshi_text).setText(R.string.mode_music)
        view.findViewById<SwitchCompat>(R.id.mode_open_check).setOnCheckedChangeListener { _, isChecked ->
            if (!showing) execCommand { modeActivity?.changeScenceMode(if (isChecked) 0 else 0x11) }
        }
        val tabs = view.findViewById<TabLayout>(R.id.tab_music_mode)
        // Modes outside 1..7 are dropped, so no tab can index past modeNames.
        skuBean?.musicModes?.filter { it in 1..modeNames.size }?.forEach { mode ->
            tabModes += mode
            tabs.addTab(tabs.newTab().setText(modeNames[mode - 1]))
        }
        tabs.visibility = if (tabModes.isEmpty()) View.GONE else View.VISIBLE
        // Five or more tabs scroll instead of being squeezed into the width.
        if (tabModes.size >= 5) tabs.tabMode = TabLayout.MODE_SCROLLABLE
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Sends field 1 with the tab's mode, for example the third tab of [1, 3, 7] sends
                // mode 7.
                if (!showing) execCommand { BleProtocolService.getInstance().writeSceneUint8(device?.mDevice, 1, tabModes[tab.position]) }
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        view.findViewById<CheckBox>(R.id.mode_color_auto_check).setOnCheckedChangeListener { _, isChecked ->
            view.findViewById<PanColorView>(R.id.mode_music_se_pan).visibility = if (isChecked) View.GONE else View.VISIBLE
            if (!showing) execCommand { BleProtocolService.getInstance().writeSceneUint8(device?.mDevice, 4, if (isChecked) 1 else 0) }
        }
        view.findViewById<PanColorView>(R.id.mode_music_se_pan).visibility = if (cloud) View.GONE else View.VISIBLE
        view.findViewById<PanColorView>(R.id.mode_music_se_pan).iColorSelectedListener = this
        view.findViewById<ValueComapttSeekBar>(R.id.mode_music_sensitivity_seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The label follows every change, including ones made by show.
                view.findViewById<TextView>(R.id.tvSensitibityValue).text = "$progress %"
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Sent only when the finger lifts, so one drag writes one value.
                execCommand { BleProtocolService.getInstance().writeSceneUint8(device?.mDevice, 2, seekBar.progress) }
            }
        })
    }

    /** A colour picked on the pan becomes the fixed colour of the music light. */
    override fun onColorPicked(x: Int, y: Int, color: Int) {
        // Splits the packed ARGB int into its colour bytes, for example 0xFF3366CC gives r 51, g
        // 102, b 204; alpha is dropped.
        execCommand { BleProtocolService.getInstance().writeTriple(device?.mDevice, (color shr 16) and 0xff, (color shr 8) and 0xff, color and 0xff) }
    }

    override fun onDataColorPicked(colorData: MyColorDataEntity) {
        execCommand { BleProtocolService.getInstance().writeTriple(device?.mDevice, colorData.r, colorData.g, colorData.b) }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Redraws from the stored music bean each time the tab becomes visible.
        if (!hidden) (sceneBean as? MusicBean)?.let { show(it.mode, it.speed, it.isAuto) }
    }

    private fun show(mode: Int, sensitivity: Int, auto: Boolean) {
        // Does nothing once the fragment's view is gone.
        val view = view ?: return
        showing = true
        view.findViewById<SwitchCompat>(R.id.mode_open_check).isChecked = true
        // A mode with no tab for this SKU leaves the tab selection unchanged.
        tabModes.indexOf(mode).takeIf { it >= 0 }?.let { view.findViewById<TabLayout>(R.id.tab_music_mode).getTabAt(it)?.select() }
        view.findViewById<ValueComapttSeekBar>(R.id.mode_music_sensitivity_seekbar).progress = sensitivity
        view.findViewById<CheckBox>(R.id.mode_color_auto_check).isChecked = auto
        // The listeners run synchronously during the assignments above, so clearing the flag here
        // re-enables commands only after they have all seen it set.
        showing = false
    }

    /** The lamp's push for the music scene: [0, field, value] (field 1 mode, 2 sensitivity, 4 automatic colour). */
    override fun onSceneUpdate(mode: UpdateSceneBean) {
        // Pushes for other scenes are ignored.
        if (mode.sceneId != 0) return
        // Starts from a fresh MusicBean when none is stored yet.
        val bean = sceneBean as? MusicBean ?: MusicBean()
        when (mode.getIndexInt(1)) {
            1 -> bean.mode = mode.getIndexInt(2)
            // For example [0, 2, 80] sets sensitivity to 80.
            2 -> bean.speed = mode.getIndexInt(2)
            4 -> bean.isAuto = mode.getIndexInt(2) == 1
            else -> return
        }
        setSceneBean(bean)
        show(bean.mode, bean.speed, bean.isAuto)
    }
}

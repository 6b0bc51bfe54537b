/*
 * Preview controller for a light with a main channel and an auxiliary channel. onSetup builds the
 * control panel and onBindLayout puts it at the top of the given layout, so the panel is null
 * until onSetup has run. onBindModeList shows a two-column switch grid whose taps drive the
 * activity's power state. The panel's scene list shares the same switch adapter, and choosing a
 * scene turns the auxiliary switch on in the grid.
 */
package com.ai.ecolor.modules.mine.preview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.ComCirculRvAdapter
import com.ai.ecolor.modules.home.adapter.LightSwitchGroupAdapter
import com.ai.ecolor.protocol.bean.OtherLightBean
import com.ai.ecolor.protocol.bean.OtherScenes
import com.ai.ecolor.protocol.bean.SwitchGroupBean
import unnamed.PreviewModeController
import unnamed.SettingsStore

class PreviewE4F01: PreviewModeController() {

    /**
     * Grid labels, main light then auxiliary light; index order matches switchList below.
     */
    val lightNames: List<String> by lazy { mutableListOf("主灯", "辅灯") }
    var switchGroupAdapter: LightSwitchGroupAdapter? = null// 存储适配器引用
    override fun onSetup() {
        super.onSetup()
        auxiliaryLightView = MainWithAuxiliaryLightView(activity)
    }

    override fun onBindModeList(modeLightGroupList: androidx.recyclerview.widget.RecyclerView) {
        modeLightGroupList.visibility = View.VISIBLE
        switchGroupAdapter = LightSwitchGroupAdapter(modeLightGroupList.context).apply {
            groupBean = SwitchGroupBean().apply {
                switchGroupName = lightNames
                // Initial state is main on and auxiliary off; index 1 is the entry the scene list
                // turns on.
                switchList = mutableListOf(
                    true, false
                )
            }
        }
        modeLightGroupList.adapter = switchGroupAdapter
        // Two columns, so the two switches share one row.
        modeLightGroupList.layoutManager = GridLayoutManager(modeLightGroupList.context, 2)
        switchGroupAdapter?.itemCheckListener = object : LightSwitchGroupAdapter.ItemCheckListener {
            override fun onItemCheckChanged(switchList: MutableList<Boolean>, position: Int) {
                // Position 0 or 2 powers on, 1 powers off, and -1 changes nothing but still
                // reaches handleSwitchChange; any other value returns before it.
                when (position) {
                    -1 -> {}
                    0 -> activity.setPowerOn(true)
                    1 -> activity.setPowerOn(false)
                    2 -> {
                        activity.setPowerOn(true)
                    }
                    else -> return
                }
                handleSwitchChange(switchList)
            }
        }

    }

    fun handleSwitchChange(switchList: List<Boolean>) {
    }

    /**
     * 主灯+辅灯控制的ViewGroup
     */
    var auxiliaryLightView: MainWithAuxiliaryLightView? = null

    override fun onBindLayout(layout: LinearLayout?) {
        super.onBindLayout(layout)
        // Index 0 places the panel ahead of any views already in the layout.
        layout?.addView(auxiliaryLightView,0)
    }

    /**
     * Inner so that the scene listener can reach the outer switchGroupAdapter.
     */
    inner class MainWithAuxiliaryLightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ConstraintLayout(context, attrs) {

        val scenes: List<OtherScenes>
        init {
            // scenes is read before setupViews builds the list whose selections index into it.
            scenes = SettingsStore.readOtherScenesJson(context)
            setupViews()
        }

        var sceneAdapter: ComCirculRvAdapter? = null

        private fun setupViews() {
            inflate(context, R.layout.view_with_auxiliary_light, this)
            findViewById<SeekBar>(R.id.otherBrightnessSeekbar).setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                }
                override fun onStartTrackingTouch(p0: SeekBar?) {
                }
                override fun onStopTrackingTouch(p0: SeekBar?) {
                    // The label updates only when a drag ends, not on every progress step.
                    findViewById<TextView>(R.id.otherBrightnessSeekbarValue).text =
                        "${p0?.progress}%"
                }

            })
            findViewById<SeekBar>(R.id.otherCwSeekbar).setOnSeekBarChangeListener(
                CwSeekBarListener()
            )

            val changjingModes = SettingsStore.buildChangjingModes(
                context
            )
            sceneAdapter = ComCirculRvAdapter(changjingModes,context)
            sceneAdapter?.setListener(object : ComCirculRvAdapter.ItemActionListener {
                override fun onItemSelected(position: Int) {
                    // Selecting any scene turns the auxiliary switch on in the shared group bean;
                    // the grid is redrawn only when the switch was off.
                    val scenes = scenes[position]
                    val switchList = switchGroupAdapter?.groupBean?.switchList?.get(1)
                    if (switchList == false){
                        switchGroupAdapter?.groupBean?.switchList?.set(1, true)
                        switchGroupAdapter?.notifyDataSetChanged()
                    }
                }

                override fun onEdit(position: Int) {
                }
            })
            // Scenes are laid out four per row.
            findViewById<RecyclerView>(R.id.otherChangJingList).layoutManager =
                GridLayoutManager(context, 4)
            findViewById<RecyclerView>(R.id.otherChangJingList).adapter =
                sceneAdapter
            findViewById<ImageView>(R.id.otherFold).setOnClickListener { }
            findViewById<SeekBar>(R.id.mainBrightnessSeekbar).setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                }
                override fun onStartTrackingTouch(p0: SeekBar?) {
                }
                override fun onStopTrackingTouch(p0: SeekBar?) {
                    findViewById<TextView>(R.id.mainBrightnessSeekbarValue).text =
                        "${p0?.progress}%"
                }
            })
        }

        @SuppressLint("SetTextI18n")
        fun setData(otherLightBean: OtherLightBean?) {
            // 更新UI
            findViewById<TextView>(R.id.mainBrightnessSeekbarValue).text =
                "${otherLightBean?.light}%"
            // light is used directly as both the percent label and the seek bar progress.
            findViewById<SeekBar>(R.id.mainBrightnessSeekbar).progress =
                otherLightBean?.light!!
            // cw is on a 0–255 scale, and dividing by 2.55 maps it to 0–100: for example, 128
            // gives 50.19, which becomes 50.
            findViewById<SeekBar>(R.id.otherCwSeekbar).progress =
                (otherLightBean.cw / 2.55).toInt()
        }
    }

    /**
     * Nested rather than inner, so it has no access to the controller.
     */
    class CwSeekBarListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
        }

        override fun onStartTrackingTouch(p0: SeekBar?) {
        }

        override fun onStopTrackingTouch(p0: SeekBar?) {
            // 按进度换算两路色温值（0~255）
            val cw0 = (100-p0?.progress!!) * 255/100
            val cw1 = p0.progress * 255/100
        }
    }
}

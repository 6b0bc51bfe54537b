/*
 * Mode control handler for the E4F01 lamp, which has a main and an auxiliary light channel. init
 * builds the main/auxiliary panel and the child panel, the panel is put into the scene bottom
 * area, and a two-column switch grid drives both channels through writeCGear. After the switches
 * are read or pushed, onSwitchGroup reads the auxiliary light, brightness and focus time, then
 * calls loadUi. mFocusTimeBean is shared state written by onSwitchGroup and updateFocusStatus and
 * read by the focus switch; kidsMode records whether the child panel is showing.
 */
package com.ai.ecolor.modules.home.mode.sku

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.adapter.ComCirculRvAdapter
import com.ai.ecolor.modules.home.adapter.LightSwitchGroupAdapter
import com.ai.ecolor.protocol.bean.FocusStatusBean
import com.ai.ecolor.protocol.bean.FocusTimeBean
import com.ai.ecolor.protocol.bean.OtherLightBean
import com.ai.ecolor.protocol.bean.OtherScenes
import com.ai.ecolor.protocol.bean.SwitchGroupBean
import com.ai.ecolor.widget.CustomSwitch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BleProtocolService
import unnamed.ModeControlHandler
import unnamed.SettingsStore

/**
 * The E4F01 desk lamp: two light channels (main white light, auxiliary light with its scenes), its
 * own brightness and cool/warm sliders instead of the screen's brightness bar, focus mode, and a
 * kids mode panel (child brightness and cool/warm only) shown over the controls. The slider,
 * scene and switch actions are the sku/ functions beside this file.
 */
class E4F01 : ModeControlHandler() {
    var mainLightView: MainWithAuxiliaryLightView? = null
    var childView: ChildView? = null
    var switchGroupAdapter: LightSwitchGroupAdapter? = null
    /**
     * Updated field by field rather than replaced, so views holding this object see the new
     * values.
     */
    val mFocusTimeBean = FocusTimeBean()
    /** True while the kids mode panel is up; a re-read of the lamp keeps it up. */
    var kidsMode = false

    object focus {
        /**
         * The status value meaning focus is running, compared with in refresh and
         * updateFocusStatus.
         */
        fun on() = 1
    }

    fun lightView() = mainLightView

    fun childControlLayout() = childView

    fun switchAdapter() = switchGroupAdapter

    /**
     * Declares that this lamp has a second control panel.
     */
    override val supporOtherControl: Boolean
        get() = true

    /**
     * Two switch channels: main and auxiliary.
     */
    override val lightGroupSize2: Int
        get() = 2

    override fun init() {
        // Both panels are built once, here; the accessors below return null before init.
        mainLightView = MainWithAuxiliaryLightView(activity)
        childView = ChildView(activity)
    }

    override fun onBottomLayoutBind(mControlSceneBottomLy: LinearLayout?) {
        mControlSceneBottomLy?.addView(mainLightView, 0)
    }

    override fun bindLightGroupList(modeLightGroupList: RecyclerView) {
        modeLightGroupList.visibility = View.VISIBLE
        switchGroupAdapter = LightSwitchGroupAdapter(modeLightGroupList.context)
        modeLightGroupList.adapter = switchGroupAdapter
        // Two columns, one per channel.
        modeLightGroupList.layoutManager = GridLayoutManager(modeLightGroupList.context, 2)
        switchGroupAdapter?.itemCheckListener = object : LightSwitchGroupAdapter.ItemCheckListener {
            override fun onItemCheckChanged(items: MutableList<Boolean>, type: Int) {
                // -1 sends the list as it stands; 0 and 2 turn the lamp on, 1 turns it off.
                when (type) {
                    0, 2 -> activity.switchOn = true
                    1 -> activity.switchOn = false
                }
                // Index 0 is the main light and index 1 the auxiliary; a missing entry counts as
                // off.
                mainLightView?.updateMainState(items.getOrElse(0) { false })
                // The auxiliary panel folds when its channel is off.
                mainLightView?.updateAuxiliaryState(!items.getOrElse(1) { false })
                activity.execCmd(false, false) {
                    // Sends the on/off state together with both channel switches.
                    BleProtocolService.getInstance().writeCGear(activity.device?.mDevice, activity.switchOn, items, true)
                }
            }
        }
    }

    override suspend fun readSwitchGroup(device: BDevice?): SwitchGroupBean {
        val bean = super.readSwitchGroup(device)
        bean.switchGroupName = listOf(activity.getString(R.string.core_main_light), activity.getString(R.string.core_auxiliary_light))
        // Only the first two switches are kept, matching the two names set above.
        bean.switchList = bean.switchList?.take(2)
        // The views are updated on the main thread before the bean is returned to the caller.
        withContext(Dispatchers.Main) { applySwitchGroup(bean) }
        return bean
    }

    override fun forwardSwitchGroup(groupBean: SwitchGroupBean) {
        groupBean.switchGroupName = listOf(activity.getString(R.string.core_main_light), activity.getString(R.string.core_auxiliary_light))
        groupBean.switchList = groupBean.switchList?.take(2)
        // Normalised and applied here first, then passed to the base handler.
        applySwitchGroup(groupBean)
        super.forwardSwitchGroup(groupBean)
    }

    /** After the switches: the second channel, the brightness and the focus state, then the panels. */
    override fun onSwitchGroup(bean: SwitchGroupBean?) {
        // Nothing is read when there is no switch group.
        val group = bean ?: return
        activity.execCmd(false) {
            val service = BleProtocolService.getInstance()
            // The three reads run one after another in the command coroutine, then all the views
            // update together on the main thread.
            val other = service.readOtherLight(activity.device?.mDevice)
            val light = service.readLight(activity.device?.mDevice)
            val focusTime = service.readFocusTime(activity.device?.mDevice)
            withContext(Dispatchers.Main) {
                mFocusTimeBean.isOpen = focusTime.isOpen
                mFocusTimeBean.status = focusTime.status
                mFocusTimeBean.nowTime = focusTime.nowTime
                mFocusTimeBean.focusTime = focusTime.focusTime
                mFocusTimeBean.resetTime = focusTime.resetTime
                // kidsMode is passed so a re-read keeps the child panel up if it was showing.
                loadUi(other, group, kidsMode, light)
                mainLightView?.refresh()
            }
        }
    }

    override suspend fun updateLightGroup(device: BDevice?, open: Boolean) {
        // The switches are flipped on screen first, so the list read next reflects the new state.
        withContext(Dispatchers.Main) { toggleAllSwitches(open) }
        // Without an adapter, both channels are set to the requested state.
        val switchList = switchAdapter()?.groupBean?.switchList ?: listOf(open, open)
        BleProtocolService.getInstance().writeCGear(device?.mDevice, open, switchList, true)
    }

    /** Kids mode: the child panel covers the controls; leaving it shows them again while the lamp is on. */
    override fun layoutControlViews(
        viewGroup: ViewGroup,
        controlViewGroup: CoordinatorLayout,
        showControlBottom: Boolean,
        willScrollUp: Boolean
    ) {
        kidsMode = showControlBottom
        if (showControlBottom) {
            // Added only once; later calls find it already attached and just show it.
            if (childView?.parent == null) viewGroup.addView(childView)
            viewGroup.visibility = View.VISIBLE
            controlViewGroup.visibility = View.GONE
            activity.execCmd(false) {
                // Entering kids mode reads the auxiliary light again so the child sliders start
                // from the lamp's values.
                val bean = BleProtocolService.getInstance().readOtherLight(activity.device?.mDevice)
                withContext(Dispatchers.Main) { showOtherControl(bean) }
            }
        } else {
            viewGroup.visibility = View.GONE
            // The controls come back only when the lamp is connected and on; otherwise they stay
            // hidden.
            if (activity.isBleConnected() && activity.switchOn) controlViewGroup.visibility = View.VISIBLE
        }
    }

    fun setLight(light: Int) {
        mainLightView?.setLight(light)
    }

    fun updateFocusStatus(bean: FocusStatusBean) {
        // Any non-zero status counts as open.
        mFocusTimeBean.isOpen = bean.focusStatus != 0
        mFocusTimeBean.nowTime = bean.time
        activity.execCmd(false, false) {
            // Passes whether focus is running, that is whether the status equals focus.on().
            withContext(Dispatchers.Main) { focusStatusCoroutine(bean.focusStatus == focus.on(), this@E4F01) }
        }
    }

    /** Main light brightness, auxiliary light brightness, cool/warm and scenes, and the focus switch. */
    inner class MainWithAuxiliaryLightView(context: Context) : LinearLayout(context) {
        /**
         * Loaded once at construction; item positions in the scene grid index into this list.
         */
        val scenes: List<OtherScenes> = SettingsStore.readOtherScenesJson(context)
        /**
         * Whether the main channel is on; read by refreshState.
         */
        private var mainOn = true

        init {
            orientation = VERTICAL
            inflate(context, R.layout.view_with_auxiliary_light, this)
            inflate(context, R.layout.view_e4f01_focus, this)
            // Each slider sends only on release through StopListener, after updating its
            // percentage label.
            findViewById<SeekBar>(R.id.mainBrightnessSeekbar).setOnSeekBarChangeListener(
                StopListener { bar ->
                    findViewById<TextView>(R.id.mainBrightnessSeekbarValue).text = "${bar.progress}%"
                    activity.execCmd(false) { sendBrightnessProgress(bar) }
                })
            findViewById<SeekBar>(R.id.otherBrightnessSeekbar).setOnSeekBarChangeListener(
                StopListener { bar ->
                    findViewById<TextView>(R.id.otherBrightnessSeekbarValue).text = "${bar.progress}%"
                    activity.execCmd(false) { mainLightSeekBarProgressCoroutine(bar, this@E4F01) }
                })
            findViewById<SeekBar>(R.id.otherCwSeekbar).setOnSeekBarChangeListener(MainLightSeekBarListener(this@E4F01))
            val sceneAdapter = ComCirculRvAdapter(SettingsStore.buildChangjingModes(context), context)
            sceneAdapter.setListener(object : ComCirculRvAdapter.ItemActionListener {
                override fun onItemSelected(pos: Int) {
                    // A position with no matching stored scene does nothing.
                    val scene = scenes.getOrNull(pos) ?: return
                    // The scene's hardware index is used when set, otherwise its grid position.
                    activity.execCmd { applyOtherScene(scene.hardIndex ?: pos, scene, this@MainWithAuxiliaryLightView) }
                }

                override fun onEdit(pos: Int) {
                }
            })
            findViewById<RecyclerView>(R.id.otherChangJingList).layoutManager = GridLayoutManager(context, 4)
            findViewById<RecyclerView>(R.id.otherChangJingList).adapter = sceneAdapter
            findViewById<ImageView>(R.id.otherFold).setOnClickListener {
                val list = findViewById<RecyclerView>(R.id.otherChangJingList)
                // Folds when the list is showing and unfolds when hidden, so the icon toggles.
                updateAuxiliaryState(list.visibility == View.VISIBLE)
            }
            // The switch's clicks are intercepted and handled by FocusSwitchListener rather than
            // by a plain toggle.
            findViewById<CustomSwitch>(R.id.focusSwitch).setClickInterceptorListener(FocusSwitchListener(this@E4F01, this))
        }

        fun setLight(light: Int) {
            findViewById<TextView>(R.id.mainBrightnessSeekbarValue).text = "$light%"
            findViewById<SeekBar>(R.id.mainBrightnessSeekbar).progress = light
        }

        fun setOtherLight(light: Int) {
            findViewById<TextView>(R.id.otherBrightnessSeekbarValue).text = "$light%"
            findViewById<SeekBar>(R.id.otherBrightnessSeekbar).progress = light
        }

        /** The auxiliary light's brightness and cool/warm (cw 0..255 shown as 0..100). */
        fun setData(bean: OtherLightBean) {
            setOtherLight(bean.light)
            // Maps 0..255 onto the 0..100 slider, for example 128 becomes 50.
            findViewById<SeekBar>(R.id.otherCwSeekbar).progress = (bean.cw / 2.55).toInt()
        }

        fun updateMainState(on: Boolean) {
            // Takes effect on screen only at the next refreshState.
            mainOn = on
        }

        /** The main light's slider works only while its channel is on. */
        fun refreshState() {
            findViewById<SeekBar>(R.id.mainBrightnessSeekbar).isEnabled = mainOn
        }

        /** Folded (auxiliary channel off, or folded by hand): cool/warm and scenes are hidden. */
        fun updateAuxiliaryState(folded: Boolean) {
            val visibility = if (folded) View.GONE else View.VISIBLE
            findViewById<SeekBar>(R.id.otherCwSeekbar).visibility = visibility
            findViewById<RecyclerView>(R.id.otherChangJingList).visibility = visibility
        }

        /** The focus switch and its label follow mFocusTimeBean. */
        fun refresh() {
            findViewById<CustomSwitch>(R.id.focusSwitch).isChecked = mFocusTimeBean.isOpen
            findViewById<TextView>(R.id.focusStatusText).text = context.getString(
                if (mFocusTimeBean.isOpen && mFocusTimeBean.status == focus.on()) R.string.core_focusing else R.string.focus
            )
        }
    }

    /** The kids mode panel: child brightness and cool/warm, and the way out. */
    inner class ChildView(context: Context) : LinearLayout(context) {
        init {
            orientation = VERTICAL
            inflate(context, R.layout.view_e4f01_child, this)
            findViewById<SeekBar>(R.id.childBrightnessSeekbar).setOnSeekBarChangeListener(
                StopListener { bar ->
                    findViewById<TextView>(R.id.childBrightnessSeekbarValue).text = "${bar.progress}%"
                    activity.execCmd(false) { childSeekBarProgressCoroutine(bar, this@E4F01) }
                })
            findViewById<SeekBar>(R.id.childCwSeekbar).setOnSeekBarChangeListener(ChildSeekBarListener(this@E4F01))
            findViewById<View>(R.id.childExit).setOnClickListener {
                activity.execCmd(false, false) {
                    // Leaving kids mode is handled on the main thread by
                    // childViewBrightnessCoroutine.
                    withContext(Dispatchers.Main) { childViewBrightnessCoroutine(this@E4F01, this@ChildView) }
                }
            }
        }
    }

    /**
     * Acts once, when the finger lifts, so a drag sends one command instead of one per step.
     */
    private class StopListener(private val onStop: (SeekBar) -> Unit) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            // A null bar is ignored.
            seekBar?.let(onStop)
        }
    }
}

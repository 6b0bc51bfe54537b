package com.ai.ecolor.modules.home.mode.scene

import com.ai.ecolor.base.BaseFragment
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.modules.home.mode.ModeControlActivity
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.protocol.bean.BaseSceneBean
import com.ai.ecolor.protocol.bean.UpdateSceneBean
import unnamed.SceneTitle
import unnamed.Logger

abstract class BaseSceneFragment : BaseFragment() {

    private var sceneData: SceneTitle? = null

    var modeActivity: ModeControlActivity? = null
        private set
    var sceneBean: BaseSceneBean? = null
        private set
    var device: BDevice? = null
        private set
    var skuBean: DeviceSkuEntity.ProductBean.SkuListBean? = null
        private set
    abstract fun onSceneUpdate(mode: UpdateSceneBean)
    open fun onPrepare() {}
    open fun onSceneShow() {}
    open fun onSceneHide() {}
    open fun onSceneDestroy() {}
    open fun onSceneSelected() {}

    /**
     * Stores the bean before showing the panel, so showPanel overrides can read sceneBean.
     */
    open fun onEnter(sceneBean: BaseSceneBean?) {
        this.sceneBean = sceneBean
        Logger.log("BaseSceneFragment", "onEnter ${sceneData?.getTitle()}")
        // Calls onHiddenChanged directly so enter and leave reuse the hidden-state path instead of
        // a real fragment transaction.
        onHiddenChanged(false)
        showPanel()
    }

    fun setSceneBean(bean: BaseSceneBean?) {
        this.sceneBean = bean
    }

    override fun initView() {
        // The GroupMode arrives under the "title" argument key; a missing or other-typed value
        // leaves sceneData null and only the log names go blank.
        sceneData = arguments?.getSerializable("title") as? SceneTitle
        // Every getter below returns null when the host is not a ModeControlActivity.
        modeActivity = (context as? ModeControlActivity)
        device = modeActivity?.device
        skuBean = modeActivity?.sku
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

    }

    /**
     * Final so subclasses cannot hook onPause; they get onLeave and onSceneHide instead.
     */
    final override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    open fun onLeave() {
        Logger.log("BaseSceneFragment", "onLeave ${sceneData?.getTitle()}")

        onHiddenChanged(true)
    }

    open fun showPanel() {
        modeActivity?.updateBrightVisibility(true)
    }


    /**
     * Forwards to the host activity; with no ModeControlActivity the command is silently dropped.
     */
    fun execCommand(promptProgress:Boolean = true,protocolTry: Boolean = true, exexCmd: suspend () -> Any?) {
        modeActivity?.execCmd(promptProgress,protocolTry) { exexCmd() }
    }

    companion object SceneFragmentFactory {

        // Picks the scene fragment for the group's mode type.
        fun createFragment(title: SceneTitle): BaseFragment {
            // Several mode codes can share one fragment, as 1 and 17 do; any unlisted code falls
            // back to DefaultSceneFragment.
            return when (title.getSceneId()) {
                2 -> ModeScenesFragment()
                0 -> ModeMusicFragment()
                1, 17 -> ModeColourFragment()
                4 -> ModeDynamicEffectFragment()
                18-> ModeTvGlowFragment()
                19-> ModeGsensorFragment()
                24-> ModeMessageFragment()
                21-> ModeWakeUpLightFragment()
                22-> ModeNightLightFragment()
                23-> ModeGameFragment()
                5-> ModeDoodleFragment()
                else -> DefaultSceneFragment()
            }
        }
    }


}

package com.ai.ecolor.modules.mine.preview

import com.ai.ecolor.base.BaseFragment
import com.ai.ecolor.modules.home.mode.scene.DefaultSceneFragment
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.protocol.bean.BaseSceneBean
import unnamed.NavigatorItem

/**
 * Base for the preview tabs; hide() and show() follow pause and resume only while this tab is the
 * visible one and a preview is running.
 */
abstract class PreviewBaseSceneFragment : BaseFragment() {

    companion object {
        /**
         * Maps the tab type to its fragment; types 1 and 17 share the colour page, and any
         * unlisted type falls back to DefaultSceneFragment.
         */
        fun createFragment(title: NavigatorItem): BaseFragment {
            return when (title.type) {
                0 -> PreviewModeMusicFragment()
                1, 17 -> PreviewModeColourFragment()
                2 -> PreviewModeScenesFragment()

                4 -> PreviewModeDynamicEffectFragment()
                5 -> PreviewModeDoodleFragment()
                18 -> PreviewModeTvGlowFragment()
                22 -> PreviewModeNightLightFragment()
                19 -> PreviewModeGsensorFragment()
                else -> DefaultSceneFragment()
            }
        }
    }

    var sceneBean :BaseSceneBean?=null
    var activity: PreviewModeControActivity? = null
    var skuBean: DeviceSkuEntity.ProductBean.SkuListBean? = null
    override fun initView() {
        val item = arguments?.getSerializable("title") as? NavigatorItem
        activity = context as? PreviewModeControActivity
        skuBean = activity?.skuBean
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    final override fun onPause() {
        super.onPause()

        // userVisibleHint is only meaningful because the pager adapter uses
        // BEHAVIOR_SET_USER_VISIBLE_HINT, so off-screen pages in the pager skip hide().
        if (userVisibleHint && sceneBean != null && activity?.isPreviewing == true) {
            hide()
        }
    }

    final override fun onResume() {
        super.onResume()
        if (userVisibleHint && sceneBean != null && activity?.isPreviewing==true) {
            show()
        }
    }

    /**
     * Default hide() and show() route through onHiddenChanged so subclasses can handle both paths
     * in one place.
     */
    open fun hide() {
        onHiddenChanged(true)
    }

    open fun show() {
        onHiddenChanged(false)
    }

}

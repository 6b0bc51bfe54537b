/*
 * Base page for one scene tab of the preview screen. createFragment picks the concrete page from
 * the scene id. initView finds the hosting preview activity and its sku. onEnter stores the scene
 * and shows the page, and onLeave hides it. Both show and hide go through onHiddenChanged. onPause
 * and onResume repeat hide and show only when the page is visible, a scene has been entered and
 * the activity reports power on. The open hooks mirror the fragment lifecycle so that subclasses
 * can react to it.
 */
package com.ai.ecolor.modules.mine.preview

import android.os.Bundle
import android.view.View
import com.ai.ecolor.base.BaseFragment
import com.ai.ecolor.modules.home.mode.scene.DefaultSceneFragment
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.protocol.bean.BaseSceneBean
import unnamed.SceneTitle

abstract class PreviewBaseSceneFragment : BaseFragment() {

    companion object {
        /**
         * Each id maps to one page: 1 and 17 both give the colour page, and 3 or any unlisted id
         * falls to DefaultSceneFragment.
         */
        fun createFragment(title: SceneTitle): BaseFragment {
            return when (title.getSceneId()) {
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

    /**
     * Stays null until onEnter, so pause and resume do nothing before the first entry.
     */
    var sceneBean :BaseSceneBean?=null
    var previewActivity: PreviewModeControActivity? = null
    var skuBean: DeviceSkuEntity.ProductBean.SkuListBean? = null
    override fun initView() {
        val item = arguments?.getSerializable("title") as? SceneTitle
        // If the page is hosted by any other context, previewActivity and skuBean stay null and
        // the power checks below compare false.
        previewActivity = context as? PreviewModeControActivity
        skuBean = previewActivity?.sku
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * Final, so subclasses cannot bypass the visibility and power gate; they override hide and
     * show instead.
     */
    final override fun onPause() {
        super.onPause()

        // userVisibleHint is set by the pager adapter, which is created with
        // BEHAVIOR_SET_USER_VISIBLE_HINT, so only the current tab reacts.
        if (userVisibleHint && sceneBean != null && previewActivity?.isPowerOn() == true) {
            hide()
        }
    }

    final override fun onResume() {
        super.onResume()
        if (userVisibleHint && sceneBean != null && previewActivity?.isPowerOn()==true) {
            show()
        }
    }

    /**
     * hide and show both end in onHiddenChanged, so a subclass that handles that callback covers
     * tab switches and pause or resume in one place.
     */
    open fun hide() {
        onHiddenChanged(true)
    }

    open fun show() {
        onHiddenChanged(false)
    }

    override fun onVisible() {}

    override fun onInvisible() {}

    open fun onSceneReady() {}
    open fun onSceneShown() {}
    open fun onSceneHidden() {}
    open fun onSceneStop() {}
    open fun onSceneDestroy() {}

    /** Runs once initView has built the page's views and adapters. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onSceneReady()
    }

    /** The activity selected this tab: keeps the scene and shows it. */
    open fun onEnter(scene: BaseSceneBean?) {
        sceneBean = scene
        show()
        onSceneShown()
    }

    /** The activity left this tab or the preview was switched off. */
    open fun onLeave() {
        hide()
        onSceneHidden()
    }

    override fun onStop() {
        super.onStop()
        onSceneStop()
    }

    override fun onDestroy() {
        // The hook runs before super, while the fragment is not yet destroyed.
        onSceneDestroy()
        super.onDestroy()
    }
}

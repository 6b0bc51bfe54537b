/*
 * Overrides the navigator setup of the mode-control handler. It adds at most one title, attaches
 * the navigator to the indicator and then hides the indicator.
 */
package unnamed

import android.view.View
import com.google.android.material.appbar.CollapsingToolbarLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 云朵灯 E0909：只有音乐模式，没有模式导航，顶部可以完全收起。
 */
class ModeControlE0909 : ModeControlHandler() {
    override fun setupNavigator(
        navigatorList: MutableList<SceneTitle>,
        indicator: MagicIndicator?,
        collapsingToolbar: CollapsingToolbarLayout?,
        commonNavigator: CommonNavigator
    ) {
        // When the SKU lists no mode 0, or the SKU is missing, the title list is left as it came
        // in.
        if (activity.sku?.modes?.contains(0) == true) {
            navigatorList.add(SceneTitle(0))
        }
        // With four titles or fewer the navigator uses adjust mode, spreading the titles over the
        // full width.
        commonNavigator.isAdjustMode = navigatorList.size <= 4
        indicator?.navigator = commonNavigator
        indicator?.visibility = View.GONE
        // A zero minimum height lets the collapsing toolbar scroll completely away.
        collapsingToolbar?.minimumHeight = 0
    }
}

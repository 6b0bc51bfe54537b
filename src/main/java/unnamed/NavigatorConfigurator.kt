/*
 * Configures the scene navigator for a preview that cannot switch scenes. It adds the mode-0 group
 * when the sku's modes include 0, then hides the indicator and sets the toolbar's minimum height
 * to zero.
 */
package unnamed

import android.view.View
import com.google.android.material.appbar.CollapsingToolbarLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class NavigatorConfigurator:PreviewModeController() {
    override fun initNavigator(
        navigatorList: MutableList<SceneTitle>,
        indicator: MagicIndicator?,
        toolbarLayout: CollapsingToolbarLayout?,
        commonNavigator: CommonNavigator
    ) {
        //机型支持的模式包含 0 时，添加该分组
        activity.sku?.modes?.let {
            if(it.contains(0)){
                navigatorList.add(SceneTitle(0))
            }
        }
        // Adjust mode is on for four or fewer titles, e.g. 3 titles give true and 5 give false.
        commonNavigator.isAdjustMode = navigatorList.size <= 4
        indicator?.navigator = commonNavigator
        indicator?.visibility = View.GONE
        toolbarLayout?.minimumHeight = 0
    }

    override fun isSceneSwitchable(): Boolean {
        return false
    }
}

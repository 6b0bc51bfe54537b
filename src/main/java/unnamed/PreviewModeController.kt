/*
 * Drives SKU-specific behaviour of a preview screen. The create factory picks a subclass by SKU
 * id, attaches the activity and runs onSetup, and the activity then calls the open hooks to bind
 * layouts, mode lists and the scene navigator. The base class supplies the defaults: bind hooks
 * that do nothing, scene switching allowed, camera colour support read from the SKU, and navigator
 * titles built from the SKU's mode list.
 */
package unnamed

import android.util.Log
import android.widget.LinearLayout
import androidx.annotation.UiThread
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.modules.mine.preview.PreviewE4F01
import com.ai.ecolor.modules.mine.preview.PreviewModeControActivity
import com.google.android.material.appbar.CollapsingToolbarLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

open class PreviewModeController {
    /**
     * Set by create before onSetup runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: PreviewModeControActivity

    open fun onSetup() {}

    open fun onBindLayout(layout: LinearLayout?) {
    }

    open fun onBindModeList(modeLightGroupList: RecyclerView) {
    }

    open fun isTvCameraColorSupported(): Boolean {
        // A missing SKU or flag counts as unsupported.
        return activity.sku?.tvCameraColorSupport ?: false
    }

    companion object {
        /**
         * 根据 SKU 创建对应的预览控制器
         */
        @JvmName(name = "create")
        fun create(activity: PreviewModeControActivity, skuId: String?): PreviewModeController {
            // A null or unlisted SKU id falls back to the base controller and its defaults.
            val controller = when (skuId) {
                "E0909" -> NavigatorConfigurator()
                "E0303" -> PreviewE0303()
                "E4B08" -> PreviewE4B08()
                "E4F01" -> PreviewE4F01()
                else -> PreviewModeController()
            }
            // Must come before onSetup, since an overriding onSetup may read activity.
            controller.activity = activity
            controller.onSetup()
            return controller
        }
    }

    /**
     * 是否可以切换场景
     * @return 默认返回true
     */
    open fun isSceneSwitchable(): Boolean {
        return true
    }

    @UiThread
    open fun initNavigator(
        navigatorList: MutableList<SceneTitle>,
        magic: MagicIndicator?,
        abl_top_ll: CollapsingToolbarLayout?,
        commonNavigator: CommonNavigator
    ) {
        // SKU 的模式编号与导航项类型编号并不相同
        if (activity.sku?.modes?.contains(0) == true) {
            navigatorList.add(SceneTitle(0))
        }
        if (activity.sku?.modes?.contains(1) == true) {
            // Mode 1 becomes title 17 when the SKU supports multiple colours, otherwise 1; for
            // example, modes [3, 1, 0] with that support give titles 0, 17, 19.
            navigatorList.add(
                SceneTitle(
                    if (activity.sku?.multileColorSupport == true) {
                        17
                    } else {
                        1
                    }
                )

            )
        }
        if (activity.sku?.modes?.contains(2) == true) {
            navigatorList.add(
                SceneTitle(2)
            )
        }
        Log.e("TAG1", "initSceneBySku: ")
        System.out.print("initSceneBySku1")
        if (activity.sku?.modes?.contains(3) == true) {
            navigatorList.add(
                SceneTitle(19)
            )
        }
        if (activity.sku?.modes?.contains(4) == true) {
            navigatorList.add(SceneTitle(18))
        }
        if (activity.sku?.modes?.contains(5) == true) {
            navigatorList.add(SceneTitle(4))
        }
        if (activity.sku?.modes?.contains(6) == true) {
            navigatorList.add(SceneTitle(5))
        }
        if (activity.sku?.modes?.contains(7) == true) {
            navigatorList.add(SceneTitle(22))
        }


        // Adjust mode is on with four or fewer titles and off from five; the three titles in the
        // example above give true.
        commonNavigator.setAdjustMode(navigatorList.size <= 4)
        // Refreshes the navigator only after all titles are added; a null magic leaves the
        // navigator unattached.
        commonNavigator.notifyDataSetChanged()
        magic?.navigator = commonNavigator
        //设置导航中间的分割线
        commonNavigator.getTitleContainer().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)
        commonNavigator.getTitleContainer()
            .setDividerDrawable(activity.resources.getDrawable(R.drawable.bg_line_ver))
    }
}

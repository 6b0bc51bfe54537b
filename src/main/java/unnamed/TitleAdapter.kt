/*
 * Supplies a MagicIndicator CommonNavigator with title views and a line indicator. Adjust mode
 * picks the layout for each title, and a TitleChangeListener keeps each title's selected state. A
 * tap reaches the optional IPreClickListener only when that title is not already selected.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ai.ecolor.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * One title view per SceneTitle; titles and clicks look items up by index, so every index must
 * stay within navigatorList.
 */
class TitleAdapter constructor(
    private val navigator: CommonNavigator,
    private val navigatorList: List<SceneTitle>,
    private val clickListener: IPreClickListener?
) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        return navigatorList.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val commonPagerTitleView = CommonPagerTitleView(context)
        // In adjust mode the grey layout fills the width (-1 is MATCH_PARENT). Otherwise the wrap
        // layout uses WRAP_CONTENT (-2). Both fill the height.
        if (navigator.isAdjustMode) {
            val customView = LayoutInflater.from(context)
                .inflate(R.layout.scene_item_title_grey, null)
            commonPagerTitleView.setContentView(customView, FrameLayout.LayoutParams(-1, -1))
        } else {
            val customView =
                LayoutInflater.from(context).inflate(R.layout.scene_item_title_wrap, null)
            commonPagerTitleView.setContentView(customView, FrameLayout.LayoutParams(-2, -1))
        }

        val tvTitle = commonPagerTitleView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = navigatorList[index].getTitle()
        // The listener toggles tvTitle.isSelected, and the click check below reads that flag.
        commonPagerTitleView.setOnPagerTitleChangeListener(TitleChangeListener(commonPagerTitleView))
        // Each view captures its own index, so a tap reports the same SceneTitle whose text was
        // set above. Tapping the current title does nothing.
        commonPagerTitleView.setOnClickListener { v: View? ->
            if (!tvTitle.isSelected) {
                clickListener?.preClick(navigatorList[index])
            }
        }
        return commonPagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        val indicatColor: Int = ContextCompat.getColor(context, R.color.color_81B4FF)
        // The start and end colors are the same, so the line is drawn in one solid color.
        indicator.setColors(indicatColor, indicatColor)
        indicator.mode = 2
        indicator.setmColorMode(10)
        // Sizes are read from dimension resources as pixel floats each time an indicator is built.
        indicator.lineHeight =
            context.resources.getDimension(R.dimen.pt_8)
        indicator.lineWidth = context.resources.getDimension(R.dimen.pt_24)
        indicator.roundRadius =
            context.resources.getDimension(R.dimen.pt_4)
        indicator.yOffset =
            context.resources.getDimension(R.dimen.pt_20)
        return indicator
    }
}

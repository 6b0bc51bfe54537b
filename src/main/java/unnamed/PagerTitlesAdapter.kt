/*
 * A MagicIndicator adapter whose subclasses supply the page count and each title's text. It builds
 * every title from an inflated layout, marks the title selected along with its page, and draws a
 * fixed-size blue line as the indicator. A tap first notifies the subclass, then turns the
 * ViewPager.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.ai.ecolor.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/** Titles over a pager: grey (adjust mode) or wrapped title views selected with their page, a blue line under it; a tap turns the pager. */
abstract class PagerTitlesAdapter(
    private val navigator: CommonNavigator,
    private val viewPager: ViewPager
) : CommonNavigatorAdapter() {
    /**
     * A null text leaves the title blank.
     */
    abstract fun titleText(context: Context, index: Int): CharSequence?

    /** Called on a tap, before the pager turns to [index]. */
    open fun onTitleClick(index: Int) {}

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = CommonPagerTitleView(context)
        // The layout is chosen from adjust mode when each title is built. It is inflated without a
        // parent so that the MATCH_PARENT (-1) params given to setContentView decide its size.
        val content = LayoutInflater.from(context).inflate(
            if (navigator.isAdjustMode) R.layout.scene_item_title_grey else R.layout.scene_item_title_wrap, null
        )
        titleView.setContentView(content, FrameLayout.LayoutParams(-1, -1))
        // Both layouts must contain a TextView with id tvTitle.
        val tvTitle = content.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = titleText(context, index)
        // Only the selected state is switched; leave and enter progress are ignored, so nothing
        // fades while swiping.
        titleView.onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {
            override fun onSelected(index: Int, totalCount: Int) { tvTitle.isSelected = true }
            override fun onDeselected(index: Int, totalCount: Int) { tvTitle.isSelected = false }
            override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}
            override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
        }
        titleView.setOnClickListener {
            onTitleClick(index)
            viewPager.currentItem = index
        }
        return titleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val color = ContextCompat.getColor(context, R.color.color_81B4FF)
        return LinePagerIndicator(context).apply {
            setColors(color, color)
            // MODE_EXACTLY draws the line at lineWidth rather than at the title's width; the same
            // colour is given twice, so every page's line is blue.
            mode = LinePagerIndicator.MODE_EXACTLY
            lineHeight = context.resources.getDimension(R.dimen.pt_8)
            lineWidth = context.resources.getDimension(R.dimen.pt_24)
            roundRadius = context.resources.getDimension(R.dimen.pt_4)
        }
    }
}

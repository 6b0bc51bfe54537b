/*
 * Feeds the community tab strip. getCount says how many tabs exist, and titleText turns the tab at
 * an index into its CommunityTitle's text. PagerTitlesAdapter does the drawing and the paging.
 */
package unnamed

import android.content.Context
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/** The community tabs' titles; tapping one turns the pager to its page. */
class CommunityNavigatorAdapter(
    navigator: CommonNavigator,
    private val titles: List<CommunityTitle>,
    viewPager: ViewPager
) : PagerTitlesAdapter(navigator, viewPager) {
    override fun getCount(): Int = titles.size

    override fun titleText(context: Context, index: Int) = titles[index].title(context)
}

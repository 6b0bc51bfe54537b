/*
 * Supplies PagerTitlesAdapter with titles from the list. The count is the list's size, each tab
 * shows its entry's name, and a tap passes the entry at that index to callback.
 */
package unnamed

import android.content.Context
import androidx.viewpager.widget.ViewPager
import com.ai.ecolor.modules.home.bean.HomeAllTitle
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/** The home tab's titles (devices, groups); tapping one tells [callback], then turns the pager to its page. */
class TitleNavigatorAdapter(
    navigator: CommonNavigator,
    private val titles: List<HomeAllTitle>,
    viewPager: ViewPager,
    private val callback: TitleCallback
) : PagerTitlesAdapter(navigator, viewPager) {
    override fun getCount(): Int = titles.size

    override fun titleText(context: Context, index: Int) = titles[index].name

    override fun onTitleClick(index: Int) = callback.onTitleClick(titles[index])
}

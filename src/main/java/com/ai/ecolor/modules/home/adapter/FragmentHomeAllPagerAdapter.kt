/*
 * Supplies the home screen's ViewPager with one BaseHomeAllFragment per HomeAllTitle, titled with
 * its name. With BEHAVIOR_SET_USER_VISIBLE_HINT, the pager tells each page when it becomes
 * visible. Every fragment the pager attaches is recorded by position, so fragmentAt can return the
 * live page, including one the FragmentManager restored rather than one built by getItem.
 */
package com.ai.ecolor.modules.home.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ai.ecolor.modules.home.bean.HomeAllTitle
import com.ai.ecolor.modules.home.subfragment.BaseHomeAllFragment

/**
 * The home tab's pages, one per title (BaseHomeAllFragment.createFragment), kept to be reached by position.
 * The pages load lazily on setUserVisibleHint (BaseLazyLoadFragment), so the hint is given.
 */
class FragmentHomeAllPagerAdapter(
    private val titles: List<HomeAllTitle>,
    fragmentManager: FragmentManager,
    private val viewPager: ViewPager
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
    /**
     * Filled in instantiateItem, since getItem is skipped when the FragmentManager already holds
     * the page.
     */
    private val pages = HashMap<Int, Fragment>()

    override fun getCount() = titles.size

    /**
     * Called only when no fragment exists for this position yet.
     */
    override fun getItem(position: Int): Fragment = BaseHomeAllFragment.createFragment(titles[position])

    override fun getPageTitle(position: Int) = titles[position].name

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { pages[position] = it as Fragment }

    /**
     * Null until the page has been instantiated, or if it is not a BaseHomeAllFragment.
     */
    fun fragmentAt(position: Int) = pages[position] as? BaseHomeAllFragment
}

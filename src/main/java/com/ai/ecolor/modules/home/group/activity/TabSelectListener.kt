package com.ai.ecolor.modules.home.group.activity

import com.ai.ecolor.R
import com.ai.ecolor.modules.home.group.adapter.FragmenGroupPagerAdapter
import com.ai.feed.all.widget.customview.NoSwipeViewPager
import unnamed.GroupMode
import unnamed.TabSelectCallback

class TabSelectListener(private val activity: BaseGroupControlActivity) : TabSelectCallback {
    override fun onTabSelected(title: GroupMode) {
        // Tabs are matched by id, not by object identity; an unknown id gives -1.
        val index = activity.tabs.indexOfFirst { it.id == title.id }
        activity.findViewById<NoSwipeViewPager>(R.id.vp_homeall)
            .setCurrentItem(index, false)
        val adapter =
            activity.findViewById<NoSwipeViewPager>(R.id.vp_homeall).adapter as? FragmenGroupPagerAdapter
        // The page's onEnter runs only when the pager adapter is a FragmenGroupPagerAdapter.
        adapter?.getFragmentAt(index)?.onEnter()
    }
}

/*
 * Handles a tab title click on the group screen by finding the tab with the same scene id,
 * switching the pager to that tab without animation and calling onEnter on that page's fragment.
 */
package com.ai.ecolor.modules.home.group.activity

import com.ai.ecolor.R
import com.ai.ecolor.modules.home.group.adapter.FragmenGroupPagerAdapter
import com.ai.feed.all.widget.customview.NoSwipeViewPager
import unnamed.IPreClickListener
import unnamed.SceneTitle

class TabSelectListener(private val activity: BaseGroupControlActivity) : IPreClickListener {
    override fun preClick(title: SceneTitle) {
        // Gives -1 when no tab has this scene id.
        val index = activity.tabs.indexOfFirst { it.getSceneId() == title.getSceneId() }
        activity.findViewById<NoSwipeViewPager>(R.id.vp_homeall)
            .setCurrentItem(index, false)
        val adapter =
            activity.findViewById<NoSwipeViewPager>(R.id.vp_homeall).adapter as? FragmenGroupPagerAdapter
        adapter?.getFragmentAt(index)?.onEnter()
    }
}

package com.ai.ecolor.modules.home

import com.ai.ecolor.modules.home.adapter.FragmentHomeAllPagerAdapter
import com.ai.ecolor.modules.home.bean.HomeAllTitle
import kotlinx.android.synthetic.main.fragment_homeall.*
import unnamed.TitleCallback

// Tells the page currently shown that it is about to be left when a title is clicked.
class TitleClickListener(private val fragment: HomeAllFragment) :
    TitleCallback {

    /**
     * Runs before the pager moves, so currentItem is still the page being left; a click on the
     * current title reports it too.
     */
    override fun onTitleClick(title: HomeAllTitle) {
        val adapter = fragment.vp_homeall.adapter as? FragmentHomeAllPagerAdapter
        val current = adapter?.fragmentAt(fragment.vp_homeall.currentItem)
        current?.reportPreLeave()

    }
}

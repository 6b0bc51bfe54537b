/*
 * Serves pages from a fixed list of fragments given at construction, in list order; a behavior
 * value of 0 means BEHAVIOR_SET_USER_VISIBLE_HINT.
 */
package com.ai.ecolor.modules.home.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

public class ComViewPagerAdapter(
    fragmentList: List<Fragment>,
    childFragmentManager: FragmentManager
) : FragmentPagerAdapter(childFragmentManager, 0) {
    private var fragments: List<Fragment>
    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Returns the existing instance from the list rather than creating a new fragment.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    init {
        fragments = fragmentList
    }
}

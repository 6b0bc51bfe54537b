/*
 * Pager adapter that creates one BaseCommunityFragment per CommunityTitle and also stores the
 * title in the fragment's arguments under the "title" key.
 */
package com.ai.ecolor.modules.community.adapter

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ai.ecolor.modules.community.subfragment.BaseCommunityFragment
import unnamed.CommunityTitle

@SuppressLint("WrongConstant")
class FragmentScenePagerAdapter(
    var titleList: List<CommunityTitle>,
    childFragmentManager: FragmentManager,
    vpContainer: ViewPager
) : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
    override fun getCount(): Int = titleList.size
    override fun getItem(p: Int): Fragment = BaseCommunityFragment.create(titleList[p]).apply {
        arguments = Bundle().apply { putSerializable("title", titleList[p]) }
    }

    /**
     * FragmentPagerAdapter uses this id to tag and find fragments it has already made, so each
     * title needs a distinct id or one fragment is reused for several pages.
     */
    override fun getItemId(position: Int): Long {
        return titleList[position].id
    }
}

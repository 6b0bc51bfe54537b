/*
 * Supplies a ViewPager with one group fragment per SceneTitle, building each through
 * BaseGroupFragment.FACTORY and handing it the title as the serializable "title" argument. Item
 * ids come from scene ids, so FragmentPagerAdapter tags each added fragment with its scene id.
 * getFragmentAt and getFragmentById rebuild that same tag to find the live fragment in the
 * FragmentManager, returning null when none has been added yet or it is not a BaseGroupFragment.
 */
package com.ai.ecolor.modules.home.group.adapter

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.ai.ecolor.modules.home.group.fragment.BaseGroupFragment

import unnamed.SceneTitle

@SuppressLint("WrongConstant")
class FragmenGroupPagerAdapter(
    val list: MutableList<SceneTitle>,
    private val fm: FragmentManager,
    val viewPager: ViewPager
) : FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getCount(): Int {
        return list.size
    }

    /**
     * Called by FragmentPagerAdapter only when no fragment with this item's tag exists yet, so the
     * arguments are set once per fragment.
     */
    override fun getItem(position: Int): Fragment {
        val group = BaseGroupFragment.FACTORY.createFragment(list[position])
        val bundle = Bundle()
        bundle.putSerializable("title", list[position])
        group.arguments = bundle
        return group
    }

    /**
     * Example: for a pager with view id 12 and a scene id of 4 at this position, the lookup tag is
     * "android:switcher:12:4".
     */
    fun getFragmentAt(position: Int): BaseGroupFragment? {
        val tag = makeFragmentName(viewPager.id, getItemId(position))
        val f = fm.findFragmentByTag(tag)
        if (f is BaseGroupFragment) {
            return f
        }
        return null
    }

    fun getFragmentById(id: Long): BaseGroupFragment? {
        val tag = makeFragmentName(viewPager.id, id)
        val f = fm.findFragmentByTag(tag)
        if (f is BaseGroupFragment) {
            return f
        }
        return null
    }

    /**
     * Scene ids must be unique in the list, since two titles with the same scene id would map to
     * one tag and share a fragment.
     */
    override fun getItemId(position: Int): Long {
        return list[position].getSceneId().toLong()
    }

    // Same tag format FragmentPagerAdapter uses for the fragments it adds
    private fun makeFragmentName(viewId: Int, id: Long): String {
        return "android:switcher:" + viewId + ":" + id
    }

}

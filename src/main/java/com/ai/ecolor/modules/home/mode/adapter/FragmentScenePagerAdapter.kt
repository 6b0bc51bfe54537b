/*
 * Supplies one BaseSceneFragment per SceneTitle and stores that title in the fragment's arguments
 * under "title". Item ids come from each title's scene id. FragmentPagerAdapter uses those ids in
 * the tag it gives each added fragment, and getSceneFragment rebuilds the same tag to find a
 * fragment the pager has already created.
 */
package com.ai.ecolor.modules.home.mode.adapter

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.ai.ecolor.modules.home.mode.scene.BaseSceneFragment

import unnamed.SceneTitle

@SuppressLint("WrongConstant")
class FragmentScenePagerAdapter(private val titles: List<SceneTitle>, private val fragmentManager: FragmentManager,
                                private val viewPager: ViewPager) : FragmentPagerAdapter(fragmentManager, 0) {

    fun getSceneFragment(position: Int) : BaseSceneFragment? {
        // Returns null when the pager has not yet added a fragment for this position, or when the
        // fragment found is not a BaseSceneFragment.
        val fragment = fragmentManager.findFragmentByTag(makeFragmentName(viewPager.id, getItemId(position)))
        return if (fragment != null && fragment is BaseSceneFragment) fragment else null
    }

    /**
     * This must produce exactly the tag FragmentPagerAdapter assigns, "android:switcher:" plus the
     * view id, a colon and the item id. Otherwise the lookup always misses.
     */
    private fun makeFragmentName(viewId: Int, id: Long): String{
       return "android:switcher:$viewId:$id"
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        val newInstance: Fragment = BaseSceneFragment.createFragment(titles[position])
        val args = Bundle()
        args.putSerializable("title", titles[position])
        newInstance.arguments = args
        return newInstance
    }

    /**
     * Scene ids must be distinct across titles, since equal ids would give two pages the same
     * fragment tag.
     */
    override fun getItemId(position: Int): Long {
        return titles[position].getSceneId().toLong()
    }
}

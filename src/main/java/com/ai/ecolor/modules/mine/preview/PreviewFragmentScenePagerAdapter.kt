/*
 * Supplies one preview scene page per SceneTitle to a ViewPager and finds a page it created
 * earlier. getItem builds the page through createFragment and stores the title under "title", the
 * key that initView reads. getSceneFragment rebuilds the tag from the pager id and the scene id.
 * It returns null if the page is not created yet or is not a PreviewBaseSceneFragment.
 */
package com.ai.ecolor.modules.mine.preview

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import unnamed.SceneTitle

/***
 * Fragment适配器
 */
@SuppressLint("WrongConstant")
class PreviewFragmentScenePagerAdapter(
    titleList: List<SceneTitle>,
    childFragmentManager: FragmentManager,
    vpContainer: ViewPager
) : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
    private var titles: List<SceneTitle> = titleList
    private val fragmentManager: FragmentManager = childFragmentManager
    private val viewPager: ViewPager = vpContainer

    private fun makeFragmentName(viewId: Int, index: Long): String {
        // Builds the same tag format that FragmentPagerAdapter gives the fragments it adds.
        return "android:switcher:$viewId:$index"
    }

    fun getSceneFragment(position: Int): PreviewBaseSceneFragment? {
        val viewId = viewPager.id
        val tag = makeFragmentName(viewId, getItemId(position))
        return fragmentManager.findFragmentByTag(tag) as? PreviewBaseSceneFragment
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        return PreviewBaseSceneFragment.createFragment(titles[position]).apply {
            arguments = Bundle().apply {
                putSerializable("title", titles[position])
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // The scene id serves as the item id, so two titles with the same id would share one page
        // tag.
        return titles[position].getSceneId().toLong()
    }
}

/*
 * A ViewPager adapter that reports zero pages, so the pager shows nothing; pages are views matched
 * to their keys by identity and removed from the container when destroyed.
 */
package com.ai.ecolor.modules.home.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class MusicRadioPagerxAdapter : PagerAdapter() {
    override fun getCount(): Int {
        return 0
    }


    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

}

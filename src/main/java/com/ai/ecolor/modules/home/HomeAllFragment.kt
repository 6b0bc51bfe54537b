package com.ai.ecolor.modules.home

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseFragment
import com.ai.ecolor.modules.home.adapter.FragmentHomeAllPagerAdapter
import com.ai.ecolor.modules.home.bean.HomeAllTitle
import com.ai.ecolor.modules.home.subfragment.BaseHomeAllFragment
import kotlinx.android.synthetic.main.fragment_homeall.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import unnamed.TitleNavigatorAdapter

class HomeAllFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_homeall
    }

    override fun onVisible() {
    }

    override fun onInvisible() {
    }

    private val titles = ArrayList<HomeAllTitle>()

    private val titleListener: TitleClickListener by lazy {
        TitleClickListener(this)
    }

    val navigator: CommonNavigator by lazy {
        CommonNavigator(requireContext()).apply {
            adjustMode = true
            // The adapter takes the same titles list object, so entries added later by resetTitles
            // are visible to it without rebuilding the navigator.
            adapter = TitleNavigatorAdapter(this, titles,
                vp_homeall, titleListener)
        }
    }

    override fun initView() {
        setTitle(getString(R.string.my_device))
        setStatusBarPadding()
        toolbar.setNavigationIcon(R.mipmap.icon_pailie)
        setBackListener {
            BaseHomeAllFragment.current()?.let {
                it.onSwitchLayoutMode(toolbar)
            }
        }

        setMenuImage(R.mipmap.icon_add_one) {
            BaseHomeAllFragment.current()?.let { it.goToAddDevice() }
        }
        // Titles must be filled before setupPager, which sizes the pager adapter and offscreen
        // limit from this list.
        resetTitles()
        setupPager()
        vp_homeall.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {

                when (position) {
                    0 -> {
                        toolbar.setNavigationIcon(R.mipmap.icon_pailie)
                        // The icon depends on the current layout mode; with no current page it
                        // stays the one set just above.
                        if (BaseHomeAllFragment.current()?.isGridLayout() == false) {
                            toolbar.setNavigationIcon(R.mipmap.icon_shupai)
                        } else {
                            toolbar.setNavigationIcon(R.mipmap.icon_pailie)
                        }
                        setMenuImageVisibility(View.VISIBLE)
                    }
                    else -> {
                        toolbar.navigationIcon = null
                        setMenuImageVisibility(View.GONE)
                    }
                }
                val adapter = (vp_homeall.adapter as? FragmentHomeAllPagerAdapter)
                // Every selection reports entry to the newly shown page.
                adapter?.fragmentAt(position)?.reportEnter()
            }
        })
    }

    /**
     * Hiding this fragment tells the visible page it is about to be left; showing it again reports
     * entry to that same page.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val adapter = (vp_homeall.adapter as? FragmentHomeAllPagerAdapter)
        val current = adapter?.fragmentAt(vp_homeall.currentItem)
        if (hidden) {
            current?.reportPreLeave()
        } else {
            current?.reportEnter()
        }
    }

    fun setupPager() {
        vp_homeall.adapter =
            FragmentHomeAllPagerAdapter(
                titles,
                childFragmentManager,
                vp_homeall
            )
        // Keeps every page alive, so switching tabs does not recreate page fragments.
        vp_homeall.offscreenPageLimit = titles.size
        ViewPagerHelper.bind(
            miContentTitle,
            vp_homeall
        )
        miContentTitle.onPageSelected(0)
        vp_homeall.currentItem = 0
    }

    fun resetTitles() {
        titles.clear()
        titles.add(HomeAllTitle(0))
        titles.add(HomeAllTitle(1))
        // Adjust mode spreads titles across the bar only while there are at most four.
        navigator.setAdjustMode(titles.size <= 4)
        navigator.notifyDataSetChanged()
        miContentTitle?.navigator =
            navigator
    }

}

package com.ai.ecolor.modules.home.subfragment

import com.ai.ecolor.base.BaseFragment
import com.ai.ecolor.base.BaseLazyLoadFragment
import com.ai.ecolor.modules.home.bean.HomeAllTitle
import com.ai.ecolor.modules.home.mode.scene.DefaultSceneFragment
import unnamed.Logger
import unnamed.TitleInfo

abstract class BaseHomeAllFragment : BaseLazyLoadFragment() {

    private var needsLoad = false

    override fun onVisible() {
        // The pending flag is cleared before loading, so one request triggers at most one reload
        // per visible transition.
        if (needsLoad) {
            needsLoad = false
            // A reload only happens when data was already loaded once; before that the first lazy
            // load is left to the base class.
            if (isDataLoaded) {
                lazyLoad()
            }
        }
    }

    override fun onInvisible() {
    }

    override fun initView() {
        arguments?.getSerializable("title")?.let {
            val title = it as? TitleInfo
        }
    }

    companion object {
        var homeFragment: HomeFragment? = null
        var homeGroupFragment: HomeGroupFragment? = null
        /** The device page, which the home tab's toolbar (layout switch, add) acts on. */
        fun current(): HomeFragment? = homeFragment
        // 0: home page, 1: group page, anything else: scene page
        fun createFragment(title: HomeAllTitle): BaseFragment {
            when (title.homePageId) {
                0 -> {
                    // Each call replaces the shared reference, so it always points at the most
                    // recently created home page instance.
                    homeFragment = HomeFragment()
                    return homeFragment as HomeFragment
                }
                1 -> {
                    homeGroupFragment = HomeGroupFragment()
                    return homeGroupFragment as HomeGroupFragment
                }
                else -> return DefaultSceneFragment()

            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    final override fun onPause() {
        super.onPause()
    }

    open fun reportEnter() {
        Logger.log(TAG, "onEnter")
    }

    open fun reportPreLeave() {
        Logger.log(TAG, "onPreLeave")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}

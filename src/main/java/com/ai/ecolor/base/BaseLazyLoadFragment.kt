/*
 * Fragment base that holds back lazyLoad until the view exists and the fragment is marked visible
 * through setUserVisibleHint. A visible hint that arrives before the view is ready only sets
 * pendingLoad; onViewCreated then performs the load and marks the data as loaded.
 */
package com.ai.ecolor.base

import android.os.Bundle
import android.view.View

/**
 * ```
 * *
 * 描述: 实现懒加载的BaseFragment
 * *
 * ```
 */
abstract class BaseLazyLoadFragment : BaseFragment() {
    /**
     * 数据是否加载过
     */
    private var dataLoaded = false

    /**
     * 预读取数据
     */
    private var pendingLoad = false

    /**
     * 视图是否创建完毕
     */
    private var viewCreated = false

    /**
     * 是否强制加载
     */
    private var forceLoad = false

    /**
     * 是否可见
     */
    private var userVisible = false

    /**
     * 执行懒加载方法
     */
    protected abstract fun lazyLoad()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isDataLoaded()) {
            // Loads once, when a load is pending, when loading is forced, or when the fragment is
            // restoring from saved state; viewCreated is set afterwards.
            if (pendingLoad || isForceLoad() || savedInstanceState != null) {
                lazyLoad()
                pendingLoad = false
                dataLoaded = true
            }
        }
        viewCreated = true
    }

    /**
     * 数据是否加载过
     *
     * @return true: 加载过
     */
    fun isDataLoaded(): Boolean {
        return dataLoaded
    }

    /**
     * 是否在视图创建时强制走 [lazyLoad] 方法
     *
     * @return true 为强制
     */
    open fun isForceLoad(): Boolean {
        return forceLoad
    }

    /**
     * 是否可见
     *
     * @return true: 用户可以看到当前界面
     */
    open fun isUserVisible(): Boolean {
        return userVisible
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Example: a true hint before onViewCreated sets pendingLoad, while a true hint afterwards
        // loads immediately. userVisible is never assigned in this class, so unless a subclass
        // overrides isUserVisible, a load only happens while the data is still unloaded. When
        // isForceLoad is true, loading happens only in onViewCreated.
        if (!isForceLoad() && userVisibleHint) {
            // 数据未加载或者可见时重新加载
            if (!isDataLoaded() || isUserVisible()) {
                if (!isAdded || !viewCreated) {
                    pendingLoad = true
                } else {
                    lazyLoad()
                    dataLoaded = true
                }
            }
        }
    }
}

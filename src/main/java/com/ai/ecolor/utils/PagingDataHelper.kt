package com.ai.ecolor.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout

import com.scwang.smart.refresh.layout.constant.RefreshState
import unnamed.PagingState
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * 针对分页数据的帮助类
 * [refreshLayout] [SmartRefreshLayout]的实例，[pageSize]页面数据量, [clearTrigger] 滑动距离临界值，当滑动到距列表底端 (1 - [clearTrigger]) * [pageSize] 以内时开始加载下一页数据
 * [recyclerView] [RecyclerView]的实例
 * [onRefresh] 刷新回调
 * [onLoad] 触发加载数据Callback,boolean 为 true 时由加载更多监听触发，为 false 时由列表滚动触发
 * */
class PagingDataHelper(
    private val refreshLayout: SmartRefreshLayout,
    override var pageSize: Int = 10,
    override var clearTrigger: Float = 0.7F,
    recyclerView:RecyclerView? = null,
    onRefresh: (() -> Unit)? = null,
    onLoad: ((Boolean) -> Unit)? = null
) : PagingState(
    pageSize = pageSize,
    clearTrigger = clearTrigger
) {

    /**
     * Created at most once and only when a RecyclerView is given, so the same listener instance is
     * the one added to it.
     */
    private var scrollListener:RecyclerView.OnScrollListener? = null

    init {
        if (onRefresh != null) {
            refreshLayout.setEnableRefresh(true)
            refreshLayout.setOnRefreshListener(OnRefreshListener {
                reset()
                onRefresh()
            })
        } else {
            refreshLayout.setEnableRefresh(false)
        }


        // Two triggers share the same load check: the load-more listener passes true and list
        // scrolling passes false to onLoad.
        if (onLoad != null) {
            refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
                if (isLoading()) {
                    return@OnLoadMoreListener
                }
                    checkAndLoad(onLoad,true)
            })
            /**
             * RecyclerView滚动到底部 监听
             */
            recyclerView?.let { reView ->
                    if (scrollListener == null) {
                        scrollListener = object : RecyclerView.OnScrollListener() {
                            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                super.onScrolled(recyclerView, dx, dy)
                                if (isLoading()) {
                                    return
                                }
                                // 最后能显示的Item索引
                                val last = (reView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: 0
                                val canScrollVertically = recyclerView.canScrollVertically(-1)
                                // 总共有多少条数据
                                val itemCount = recyclerView.adapter?.itemCount ?: pageSize
                                // With fewer items than one page the list is already complete, so
                                // scrolling never asks for more.
                                if (itemCount < pageSize) {
                                    return
                                }
                                // Example: pageSize 10, clearTrigger 0.7, 30 items gives 30 - 10 *
                                // 0.3 = 27, so loading starts once the last visible index passes
                                // 27.
                                val isVisibleForTrigger =
                                    last > itemCount - pageSize * (1 - clearTrigger)
                                // canScrollVertically(-1) is true only after the list has moved
                                // off its top, so a layout pass at the top does not start a load.
                                if (isVisibleForTrigger && canScrollVertically) {
                                    // The load result is handed to the base class through
                                    // setLoading(), which the check above reads to skip repeated triggers.
                                    setLoading(checkAndLoad(onLoad, false))
                                }
                            }
                        }
                    }
                    scrollListener?.let {
                        reView.addOnScrollListener(it)
                    }
                }
        }
    }



    /**
     * Ends whichever SmartRefreshLayout animation is running, closing a load with no more data
     * when items are loaded and no more pages are left.
     */
    override fun finishLoading() {
        if (this.refreshLayout.state ==  RefreshState.Refreshing) {
            refreshLayout.finishRefresh()
        }
        if (this.refreshLayout.state ==  RefreshState.Loading) {
            if (hasItems() && !hasMore()) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout.finishLoadMore()
            }
        }
    }

    /**
     * Same branches as checkAndLoad but never calls onLoad; true only when hasMore() holds.
     */
    fun checkLoadState():Boolean{
        return when{
            hasMore() -> {
                true
            }
             hasItems() -> {
                refreshLayout.finishLoadMoreWithNoMoreData()

                false
            }
            else-> {
                refreshLayout.finishLoadMore(false)
                false
            }
        }
    }

    /**
     * onLoad runs only when hasMore() holds; otherwise the footer is closed as having no more
     * data, or as a failed load, and false
     * is returned.
     */
    private fun checkAndLoad(onLoad: (Boolean) -> Unit,isMore:Boolean): Boolean {
        return when {
            hasMore() -> {
                 onLoad(isMore)
                true
            }
            hasItems() -> {
                refreshLayout.finishLoadMoreWithNoMoreData()
                false
            }
            else -> {
                refreshLayout.finishLoadMore(false)
                false
            }
        }
    }

}

package com.ai.ecolor.modules.community.subfragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.community.bean.Topic
import com.ai.ecolor.net.community.bean.TopicList
import com.ai.ecolor.utils.PagingDataHelper
import kotlinx.android.synthetic.main.fragment_official.*
import unnamed.ApiService
import unnamed.LoadingView
import unnamed.Logger
import unnamed.StatusView
import unnamed.apply
import unnamed.bindToFragment
import unnamed.showLoadingUntilDone

class OfficialFragment:BaseCommunityFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_official
    }

    override fun initView() {
        super.initView()
        rvList.layoutManager = LinearLayoutManager(requireContext())
        rvList.adapter = adapter

        // creating the paging helper hooks it up to the refresh layout and the list
        pagingHelper
    }

    /**
     * Retrying from the status view repeats the initial load through lazyLoad, with the loading
     * indicator.
     */
    val statusView by lazy {
        val view = StatusView(requireContext()).bindStatusView(srfView) as StatusView
        view.setOnRetryListener { lazyLoad() }
        view
    }
    override fun lazyLoad() {
        requestRefreshData(statusView)
    }

    override fun notifyAdapter() {
        super.notifyAdapter()
        // Only an empty result switches to the empty state; a non-empty list leaves the status
        // view unchanged.
        if (dataList.isNullOrEmpty()) {
            statusView.showEmpty()
        }
    }

    val pagingHelper by lazy {
        PagingDataHelper(srfView, recyclerView = rvList, onRefresh = { requestRefreshData() }, onLoadMore = { loadTopics() })
    }

    fun loadTopics() {
        // the time of the last loaded topic marks where the next page starts
        ApiService.instance.getTopicList(type = 1, topicTime = (dataList.lastOrNull() as? Topic)?.topic_time)
            .bindToFragment(this).apply(pagingHelper).subscribe(::onLoadMoreSuccess,::onLoadError)
    }

    private fun onLoadMoreSuccess(resp: Resp<TopicList>?) = handleTopicResponse(resp,false)
    private fun onLoadError(e: Throwable) = Logger.e(e)

    override fun requestRefreshData(c: LoadingView?) {
        ApiService.instance.getTopicList(type = 1)
            .bindToFragment(this).apply(pagingHelper).showLoadingUntilDone(c).subscribe(::onRefreshSuccess,::onRefreshError)
    }


    private fun onRefreshSuccess(resp: Resp<TopicList>?) = handleTopicResponse(resp,true)
    private fun onRefreshError(e: Throwable) = Logger.e(e)

    /**
     * On refresh the list is cleared and the adapter notified even when the response is null or
     * empty, so stale topics disappear; on load-more the adapter is notified only when new topics
     * arrive.
     */
    fun handleTopicResponse(resp: Resp<TopicList>?, clear : Boolean) {
        var notify = clear
        if (clear) {
            dataList.clear()
        }
        resp?.data?.topic_list?.run {
            if (isNotEmpty()){
                notify = true
                dataList.addAll(this)
            }
        }
        if (notify) {
            notifyAdapter()
        }
    }
}

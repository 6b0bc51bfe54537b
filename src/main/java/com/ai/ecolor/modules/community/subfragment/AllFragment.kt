package com.ai.ecolor.modules.community.subfragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.community.bean.RotationPhoto
import com.ai.ecolor.net.community.bean.Topic
import com.ai.ecolor.net.community.bean.TopicList
import com.ai.ecolor.utils.PagingDataHelper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_all.*
import unnamed.ApiException
import unnamed.CommonLoadingView
import unnamed.ApiService
import unnamed.ErrorLogger
import unnamed.LoadingView
import unnamed.bindPaging
import unnamed.bindToFragment
import unnamed.showLoadingUntilDone

class AllFragment : BaseCommunityFragment() {

    /**
     * Overlays srfView on first access; retry repeats the full first-page load.
     */
    private val loadService: CommonLoadingView by lazy {
        val loadingView = CommonLoadingView(requireContext()).attach(srfView) as CommonLoadingView
        loadingView.setOnRetryClickListener { lazyLoad() }
        loadingView
    }

    /**
     * Pull-to-refresh reloads banner plus first page; load-more appends the page after the last
     * Topic.
     */
    private val pagingHelper: PagingDataHelper by lazy {
        PagingDataHelper(
            srfView,
            recyclerView = rvList,
            onRefresh = { requestRefreshData() },
            onLoadMore = { fetchTopics() }
        )
    }

    override fun getLayoutId(): Int = R.layout.fragment_all

    override fun initView() {
        super.initView()
        rvList.layoutManager = LinearLayoutManager(requireContext())
        rvList.adapter = adapter

        // create the paging helper so refresh and load-more get wired up
        pagingHelper

    }

    override fun lazyLoad() {
        requestRefreshData(loadService)
    }

    override fun onNewMessage() {
        super.onNewMessage()
        requestRefreshData(loadService)
    }

    override fun notifyAdapter() {
        super.notifyAdapter()
        if (dataList.isEmpty()) {
            loadService.showEmpty()
        }
    }

    private fun fetchTopics() {
        // The banner list sits at index 0, so only a trailing Topic gives the paging cursor; with
        // none, topicTime is null and the first page is asked for.
        val lastTopic = dataList.lastOrNull() as? Topic
        val observable = ApiService.instance.getTopicList(
            type = 0,
            topicTime = lastTopic?.topic_time
        )
            .bindToFragment(this)
            .bindPaging(pagingHelper)
        observable.subscribe(
            { onResponse(it) },
            { ignoreError(it) }
        )
    }

    private fun onResponse(resp: Resp<TopicList>) {
        applyResponse(resp, false)
    }

    private fun ignoreError(e: Throwable) {
        ErrorLogger.log(e)
    }

    /**
     * Turns a failure into an empty response with status -1000, so zip still emits when only one
     * request fails.
     */
    private fun mapTopicError(e: Throwable): Resp<TopicList> {
        ErrorLogger.log(e)
        return Resp(-1000)
    }

    private fun mapRotationError(e: Throwable): Resp<List<RotationPhoto>> {
        ErrorLogger.log(e)
        return Resp(-1000)
    }

    /**
     * Banner and topics load in parallel; zip waits for both, so the screen fills once with the
     * banner placed before the topics.
     */
    override fun requestRefreshData(loading: LoadingView?) {
        val rotationList = ApiService.instance.getRotationPhotos()
            .bindToFragment(this)
            .onErrorReturn { mapRotationError(it) }

        val topicList = ApiService.instance.getTopicList(type = 0)
            .bindToFragment(this)
            .onErrorReturn { mapTopicError(it) }

        // Both sources swallow errors via onErrorReturn, so zip fails only on an error outside
        // them.
        val observable = Observable.zip<Resp<List<RotationPhoto>>, Resp<TopicList>, Pair<Resp<List<RotationPhoto>>, Resp<TopicList>>>(
            rotationList,
            topicList,
            BiFunction { rotation, topics -> rotation to topics }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable
            .bindPaging(pagingHelper)
            .showLoadingUntilDone(loading)
            .subscribe(
                { handleLoaded(loading, it) },
                { handleLoadError(loading, it) }
            )
    }

    private fun handleLoaded(
        loading: LoadingView?,
        result: Pair<Resp<List<RotationPhoto>>, Resp<TopicList>>
    ) {
        // Fills the list before judging emptiness; applyResponse returns early when both parts are
        // empty, leaving old data in place.
        applyResponse(result.second, true, result.first)
        if (result.first.data.isNullOrEmpty() && result.second.data?.topic_list.isNullOrEmpty()) {
            // Shows the network error only when both requests failed, e.g. both status -1000; one
            // success with no data shows the empty view.
            if (result.first.status == -1000 && result.second.status == -1000) {
                loading?.showError(ApiException(-1, getString(R.string.network_error)))
            } else {
                loading?.showEmpty()
            }
        }
    }

    private fun handleLoadError(loading: LoadingView?, e: Throwable) {
        ErrorLogger.log(e)
        loading?.showError(ApiException(-1, getString(R.string.network_error)))
    }

    private fun applyResponse(
        resp: Resp<TopicList>?,
        isFirst: Boolean,
        resp2: Resp<List<RotationPhoto>>? = null
    ) {
        // Nothing to show: the list, including on refresh, is kept rather than cleared.
        if (resp?.data?.topic_list.isNullOrEmpty() && resp2?.data.isNullOrEmpty()) {
            return
        }
        var needNotifyAdapter = false
        if (isFirst) {
            // A first page replaces everything; the banner list goes in first so it renders at the
            // top.
            dataList.clear()
            resp2?.data?.let {
                dataList.add(it)
            }
            needNotifyAdapter = true
        }

        // Empty pages add nothing and, on load-more, trigger no redraw.
        resp?.data?.topic_list?.takeIf { it.isNotEmpty() }?.let {
            dataList.addAll(it)
            needNotifyAdapter = true
        }
        if (needNotifyAdapter) {
            notifyAdapter()
        }
    }

}

/*
 * Shows a paged video list that loads from the server only when the tab is first lazily loaded.
 * loadArticleList posts a JSON command for currentPage and, on the main thread, either replaces
 * the list (page 1) or appends to it. It then updates the load-more footer and, through
 * updateEmptyState, the empty and no-network panels. Pull-to-refresh and the retry text reset
 * currentPage to 1, while load-more increments it before requesting. Tapping a video opens the
 * full-screen pager with the whole list and reports the view to the server and to analytics.
 */
package com.ai.ecolor.modules.community

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.adapter.CommunityAdapter
import com.ai.ecolor.base.BaseLazyLoadFragment
import com.ai.ecolor.net.bean.CommunityEntity
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.widget.MarqueeTextView
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.Serializable
import unnamed.DataAnalytics
import unnamed.ApiService
import unnamed.JsonBuilder
import unnamed.Logger
import unnamed.NetworkUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import io.reactivex.rxjava3.schedulers.Schedulers
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import okhttp3.RequestBody

class CommunityFragment : BaseLazyLoadFragment() {

    var adapter: CommunityAdapter? = null
    /**
     * Passed to the adapter when it is created and edited in place by loadArticleList, which then
     * calls notifyDataSetChanged.
     */
    private val videoList: MutableList<CommunityEntity> = mutableListOf()
    val logTag: String = "CommunityFragment"
    /**
     * A 1-based page number. Page 1 means the list is replaced rather than appended to.
     */
    private var currentPage = 1

    override fun getLayoutId(): Int {
        beforeLayout()
        return R.layout.fragment_community
    }

    /** Settings read while the view is built; this tab's layout has no toolbar, so nothing is set here. */
    private fun beforeLayout() {}

    override fun initView() {
        requireView().findViewById<MarqueeTextView>(R.id.tv_pmd).text = getString(R.string.community_horse_lamp)

        adapter = CommunityAdapter(context, videoList).apply {
            listener = (object : CommunityAdapter.VideoClickListener {
                override fun onVideoClick(position: Int, item: CommunityEntity) {
                    // Handle video click
                    val intent = Intent(this@CommunityFragment.context, VideoViewPagerActivity::class.java)
                    intent.putExtra("position", position)
                    intent.putExtra("page", currentPage)
                    // mutableListOf returns an ArrayList, which is Serializable, so the cast
                    // holds. The pager receives the current list, the tapped position and the page
                    // loaded so far.
                    intent.putExtra("data", videoList as Serializable)
                    startActivity(intent)
                    reportVideoView(item.guid)
                    DataAnalytics.reportKeyValue("Video_Read","video_id", item.guid)
                }
            })
        }

        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // Load-more requests the next page with isLoadMore true, so no progress dialog is shown
        // and the results are appended.
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            currentPage++
            loadArticleList(true)
        }
        // Refresh closes the header animation after 200 ms whether or not the reload has returned,
        // then reloads from page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(OnRefreshListener { refresh ->
            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).finishRefresh(200)
            currentPage = 1
            loadArticleList(false)
        })
        // The cast assumes the layout's refresh header is a ClassicsHeader; the last-refresh time
        // line is turned off.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).refreshHeader.also {
            (it as ClassicsHeader).setEnableLastTime(false)
        }

        // Retry from the empty or no-network panel starts again from page 1.
        requireView().findViewById<TextView>(R.id.tvRefresh).setOnClickListener {
            currentPage = 1
            loadArticleList(false)
        }
    }

    override fun lazyLoad() {
        loadArticleList(false)

    }

    /**
     * No network takes precedence: the no-network panel is shown and both the list and the no-data
     * panel are hidden. Otherwise the no-data panel appears only for an empty first page while the
     * adapter has no rows, so a failed refresh keeps old rows visible. For page 2 onwards, an
     * empty result just hides the panel.
     */
    fun updateEmptyState(hasData: Boolean) {
        if (!NetworkUtil.isConnected(requireContext())) {
            requireView().findViewById<View>(R.id.cl_nonectwork).visibility = View.VISIBLE
            if (requireView().findViewById<View>(R.id.rv).visibility == View.VISIBLE) {
                requireView().findViewById<View>(R.id.rv).visibility = View.GONE
            }
            requireView().findViewById<View>(R.id.cl_nodata_root).visibility = View.GONE
            return
        }

        if (!hasData && currentPage == 1) {
            if ((adapter?.data?.size ?: 0) > 0) {
                return
            }
            requireView().findViewById<ConstraintLayout>(R.id.cl_nodata_root).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.cl_nodata_root).visibility = View.GONE
        }
    }

    /**
     * 请求视频列表
     */
    fun loadArticleList(isLoadMore: Boolean) {
        if (!isLoadMore) {
            // Only first-page loads show the blocking dialog, and both result paths below dismiss
            // it under the same condition.
            showDialog(getString(R.string.logging_in))
        }
        // Sends a body such as {"cmd":"article-list","page":2} as JSON. The request runs on the io
        // scheduler, and its results are handled on the main thread.
        val body = JsonBuilder().also {
            it.put("cmd", "article-list")
            it.put("page", currentPage)
        }.build()
        val raw: String = body.toString()
        val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), raw)
        ApiService.instance.getArticleList(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ gameListResp ->
                try {
                    if (gameListResp.status == 200) {
                        Logger.d(logTag, "200")
                        // A null data field skips both the list update and updateEmptyState.
                        gameListResp.data?.let {
                            if (currentPage == 1) videoList.clear()
                            videoList.addAll(it)

                            adapter?.notifyDataSetChanged()
                            updateEmptyState(it.isNotEmpty())
                        }
                        adapter?.loadMoreModule?.loadMoreComplete()
                        // Fewer than 10 items means the last page, so load-more is closed; a null
                        // data field counts as no items.
                        if ((gameListResp.data?.size ?: 0) < 10) {
                            adapter?.loadMoreModule?.loadMoreEnd()

                        }
                    } else {
                        updateEmptyState(false)
                        if (currentPage == 1) {
                            // A failed first page closes load-more with the argument true, whereas
                            // a failed later page is marked as a failed load.
                            adapter?.loadMoreModule?.loadMoreEnd(true)

                        } else {
                            adapter?.loadMoreModule?.loadMoreFail()
                        }
                        Logger.d(logTag, "失败")
                    }

                    if (isLoadMore.not()) {
                        dismissDialog()
                    }
                    // After any response from the server, the list is shown again and the
                    // no-network panel hidden, even if updateEmptyState just changed them.
                    if (requireView().findViewById<View>(R.id.rv).visibility == View.GONE){
                        requireView().findViewById<View>(R.id.rv).visibility = View.VISIBLE
                    }
                    requireView().findViewById<View>(R.id.cl_nonectwork).visibility = View.GONE
                } catch (e: Exception) {
                    // requireView throws once the fragment's view is gone, so failures in this
                    // handler are only logged.
                    Logger.e("CommunityFragment","CommunityFragment sucess 错误"+e.message)
                }
            }, { throwable ->
                try {
                    // This path neither restores the list nor hides the no-network panel, so an
                    // offline failure leaves that panel showing.
                    updateEmptyState(false)
                    if (currentPage == 1) {
                        adapter?.loadMoreModule?.loadMoreEnd()
                    } else {
                        adapter?.loadMoreModule?.loadMoreFail()
                    }
                    Logger.d(logTag, "throwable" + throwable.message)
                    if (!isLoadMore)
                        dismissDialog()
                } catch (e: Exception) {
                    Logger.e("CommunityFragment","CommunityFragment erro错误"+e.message)
                }
            })
    }
    /**
     * 上报视频观看次数
     */
    private fun reportVideoView(guid: String?) {
        // Sends {"cmd":"add-video-views","guid":...} for the tapped item. The guid may be null,
        // and the outcome is only logged.
        val body = JsonBuilder().also {
            it.put("cmd", "add-video-views")
            it.put("guid", guid)
        }.build()
        val raw: String = body.toString()
        val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), raw)
        ApiService.instance.addVideoViews(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Resp<Any>> { gameListResp ->
                if (gameListResp.status == 200) {
                    Logger.d("addVideoViews", "成功")
                } else Logger.d("addVideoViews", "失败")
            }, Consumer<Throwable> { throwable ->
                Logger.d("addVideoViews", "失败 " + throwable.message)
            })
    }

    override fun onInvisible() {
    }

    override fun onVisible() {
    }

}

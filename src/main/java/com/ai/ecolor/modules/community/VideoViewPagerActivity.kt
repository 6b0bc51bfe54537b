package com.ai.ecolor.modules.community

import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ai.ecolor.R
import com.ai.ecolor.adapter.VideoViewPagerAdapter
import com.ai.ecolor.adapter.VideoViewPagerHolder
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.net.bean.CommunityEntity
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.base.RespPage
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_video_vp.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import unnamed.Analytics
import unnamed.ApiService
import unnamed.JsonBuilder
import unnamed.Logger
import unnamed.ToastUtil
import unnamed.VideoManager

class VideoViewPagerActivity : BaseActivity() {
    companion object {
        val TAG = "VideoView"
    }

    var adapter: VideoViewPagerAdapter? = null
    var position = 0
    val videos = mutableListOf<CommunityEntity>()
    var page = 1
    var firstSelection = true

    override fun getLayoutId(): Int {
        return R.layout.activity_video_vp
    }

    override fun loadData() {

    }

    override fun initView() {

        try {
            // A position of 0 is used when no position extra is passed.
            position = intent.getIntExtra("position", 0)
            page = intent.getIntExtra("page", 1)

            // A missing "data" extra casts to null, and the pager then starts empty.
            val cvideos: List<CommunityEntity>? = intent.getSerializableExtra("data") as MutableList<CommunityEntity>?
            if (cvideos != null) {
                videos.addAll(cvideos)
            }
            adapter = VideoViewPagerAdapter(this, videos)
            adapter?.setListener(object : VideoViewPagerAdapter.VideoActionListener {
                override fun onVideoSelected(position: Int, video: CommunityEntity) {
                    // Selecting a video closes this screen.
                    finish()
                }

                override fun onVideoAction(position: Int, video: CommunityEntity) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // A new task is requested so the browser opens outside this activity's
                        // stack.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.data = Uri.parse(video.link_url)
                        startActivity(intent)
                    } catch (e: Exception) {
                        Logger.d(TAG, "jumpBrowser错误  " + e.message)
                    }
                }

            })

            vp_video.orientation = ViewPager2.ORIENTATION_VERTICAL
            vp_video.adapter = adapter
            adapter?.notifyDataSetChanged()

            vp_video.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    addVideoViews(position)
                    // The first selection comes from restorePosition() on entry, so it is not
                    // counted as a view. Later swipes are counted.
                    firstSelection = false
                    val playPosition = VideoManager.currentPlayer.playPosition
                    val playTag = VideoManager.currentPlayer.playTag
                    // Autoplay only happens when the current player belongs to a
                    // VideoViewPagerHolder and is on a different page, so a page that is already
                    // playing is not restarted.
                    if (playTag == VideoViewPagerHolder.TAG && position != playPosition) {
                        playVideo(position)
                    }
                }
            })
            // Keeping up to 10 pages on each side bound makes it more likely that playVideo()
            // finds a holder for pages near the current one.
            vp_video.offscreenPageLimit = 10
            // The jump is posted so it runs after the pager has laid out with the adapter. Before
            // that, setCurrentItem could not reach the restored position.
            vp_video.post {
                restorePosition()
            }
            refreshLayout.setOnRefreshListener { refreshLayout ->
                onRefresh(refreshLayout)
            }
            // Load-more is turned off, so the listener below only runs if load-more is enabled
            // later.
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.setOnLoadMoreListener { refreshLayout ->
                onLoadMore(refreshLayout)
            }
            val header = refreshLayout.refreshHeader
            (header as ClassicsHeader).setEnableLastTime(false)

        } catch (e: Exception) {
            Logger.d(TAG, "initViews  " + e.message)

        }
    }

    /**
     * The refresh indicator is closed right away, so the network result does not drive it.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        this.refreshLayout.finishRefresh(true)/*,是否成功*/
        this.refreshLayout.finishRefresh(200)/*,delayed 延迟时间毫秒*/

        Logger.d(TAG, "refreshLayout  setOnRefreshListener")
        // A refresh always reloads from the first page, and onPageLoaded() then replaces the list
        // instead of appending to it.
        page = 1
        loadPage()
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {

        this.refreshLayout.finishLoadMore()
        this.refreshLayout.resetNoMoreData()
        // The page number is advanced before the request is sent, and onPageLoaded() reads it to
        // decide between replacing and appending.
        page = page + 1
        loadPage()
        Logger.d(TAG, "refreshLayout  setOnLoadMoreListener")
    }

    private fun loadPage() {
        val builder = JsonBuilder()
        builder.put("cmd", "article-list")
        builder.put("page", page)

        val jsonStr = builder.build().toString()
        val body = RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(),
            jsonStr
        )
        ApiService.instance.getArticleList(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onPageLoaded, this::onPageError)
    }

    private fun onPageLoaded(resp: RespPage<List<CommunityEntity>>) {
        try {
            // Only a status of 200 changes the list. Any other status just logs a message.
            if (resp.status == 200) {
                Logger.d(TAG, "200")
                val data: List<CommunityEntity>? = resp.data
                if (data != null) {

                    if (data.isNotEmpty()) {
                        // Page 1 replaces the whole list, while any later page is appended to it.
                        if (page == 1) {
                            videos.clear()
                        }
                        videos.addAll(data)
                        if (adapter != null) {
                            adapter!!.notifyDataSetChanged()
                        }
                        // On page 1 the pager is reset to item 0, but playback starts only if that
                        // holder is already bound.
                        if (page == 1) {
                            adapter?.setCurrentPosition(0)
                            playVideo(0)
                            Logger.d(TAG, "data playPosition=0")
                        } else {
                            // pages hold 10 items; jump to the first item of the new page
                            vp_video.setCurrentItem((page - 1) * 10, true)
                            // For example, page 3 moves the pager to item (3 - 1) * 10 = 20.
                            adapter?.setCurrentPosition((page - 1) * 10)
                            Logger.d(TAG, "data playPosition=" + (page - 1) * 10)
                        }
                        Logger.d(TAG, "data size>0")
                    } else {
                        Logger.d(TAG, "data size=0")
                        // An empty first page means there is no content at all. An empty later
                        // page means the end of the list was reached.
                        if (page == 1) {
                            ToastUtil.show(this,getString(R.string.first_tip))
                        } else {
                            refreshLayout.finishRefresh(false)
                            ToastUtil.show(this,getString(R.string.last_tip))
                        }
                    }
                }
            } else {
                Logger.d(TAG, "失败")
            }

        } catch (e: Exception) {
            Logger.e(TAG, "VideoViewPagerActivity sucess 错误" + e.message)
        }
    }

    private fun onPageError(t: Throwable) {
        Logger.e(TAG, "VideoViewPagerActivity erro错误" + t.message)
    }

    private fun playVideo(position: Int) {
        try {
            // ViewPager2 keeps its pages in an inner RecyclerView at child index 0. The holder is
            // null when the page has not been laid out yet, and then nothing plays.
            val child = vp_video.getChildAt(0) as RecyclerView
            val holder = child.findViewHolderForAdapterPosition(position)
            if (holder != null) {
                Logger.d(TAG, "gsyVideoPlayer.playPosition()")
                val mainImageView = (holder as VideoViewPagerHolder).videoPlayer
                mainImageView?.startPlayLogic()

            }
        } catch (e: Exception) {
            Logger.d(TAG, "playPosition " + position + " " + e.message)
        }
    }


    private fun addVideoViews(position: Int) {
        try {

            if (videos.size < position) return
            // This skips the view count for the initial page selection, which is the one made by
            // restorePosition().
            if (firstSelection) return
            Logger.d("addVideoViews", "position=$position")
            val video: CommunityEntity = videos[position]
            val builder = JsonBuilder()
            builder.put("cmd", "add-video-views")
            builder.put("guid", video.guid)
            val jsonStr = builder.build().toString()
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonStr)
            ApiService.instance.addVideoViews(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAddViewsResult, this::onAddViewsError)
            // The analytics event is sent right after the request is queued, without waiting for
            // the server's answer.
            Analytics.onEvent("Video_Read", "video_id", video.guid)
        } catch (e: Exception) {
            Logger.e(TAG, "addVideoViews erro错误" + e.message)

        }
    }

    private fun onAddViewsResult(resp: Resp<Any?>) {
        if (resp.status == 200) {
            Logger.d("addVideoViews", "成功")
        } else {
            Logger.d("addVideoViews", "失败")
        }
    }

    private fun onAddViewsError(t: Throwable) {
        Logger.d("addVideoViews", "失败 " + t.message)
    }

    override fun initListener() {

    }
    /**
     * The player is released when this screen is released.
     */
    override fun onRelease() {
        Logger.d(TAG, "gsyVideoPlayer.close()")
        VideoManager.release()
    }

    override fun onBackPressed() {
        // When VideoManager handles the back press itself, the activity stays open.
        if (VideoManager.onBackPressed(this)) return
        Logger.d(TAG, "gsyVideoPlayer.onBackPressed()")
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        Logger.d(TAG, "gsyVideoPlayer.onPause()")
        VideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        Logger.d(TAG, "初始化4")
        Logger.d(TAG, "gsyVideoPlayer.onResume()")
        VideoManager.onResume(false)
    }

    private fun restorePosition() {
        vp_video.setCurrentItem(position, false)
        adapter?.setCurrentPosition(position)
    }

}

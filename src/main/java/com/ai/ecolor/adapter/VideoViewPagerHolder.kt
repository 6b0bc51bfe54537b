package com.ai.ecolor.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.modules.community.VideoViewPagerActivity
import com.ai.ecolor.net.bean.CommunityEntity
import com.shuyu.gsyvideoplayer.video.SampleCoverVideo
import unnamed.DateUtils
import unnamed.Logger
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import unnamed.h81
import unnamed.i81
import unnamed.o81
import com.bumptech.glide.Glide

class VideoViewPagerHolder(
    private val context: Context,
    private val listener: VideoViewPagerAdapter.VideoActionListener?,
    private val view: View
) : RecyclerView.ViewHolder(view) {
    val player: SampleCoverVideo = view.findViewById(R.id.video_item_player)
    private var videoBuilder: i81? = i81()
    private val headImage: ImageView = view.findViewById(R.id.iv_head)
    private val backImage: ImageView = view.findViewById(R.id.iv_back)
    private val nameText: TextView = view.findViewById(R.id.tv_name)
    private val timeText: TextView = view.findViewById(R.id.tv_time)
    private val descText: TextView = view.findViewById(R.id.tv_desc)
    private val linkText: TextView = view.findViewById(R.id.tv_link)

    fun bindData(position: Int, data: CommunityEntity) {
        val url = data.getVideo_url()
        val contentHead = data.getTitle()

        val mapHeadData: HashMap<String, String> = HashMap()
        val varul = "android"
        mapHeadData["videoHead"] = varul
        // The player UI is reset before the builder is applied, because a recycled holder may
        // still show state from the item it held before.
        player.initUIState()

        videoBuilder?.setIsTouchWiget(false)
            ?.setUrl(url)
            ?.setCacheWithPlay(true)
            ?.setRotateViewAuto(true)
            ?.setLockLand(true)
            ?.setPlayTag(TAG)
            ?.setMapHeadData(mapHeadData)
            ?.setShowFullAnimation(true)
            ?.setNeedLockFull(true)
            ?.setPlayPosition(position)
            ?.setVideoAllCallBack(object : o81() {
                // Each callback calls h81.f().a(false), but only after the base implementation has
                // run.
                override fun i(url: String, vararg objects: Any?) {
                    super.i(url, *objects)
                    h81.f().a(false)
                }

                override fun l(url: String, vararg objects: Any?) {
                    super.l(url, *objects)
                    // Skipped while the player is fullscreen, so that h81.f().a(false) is not
                    // called in that state.
                    if (!player.isIfCurrentIsFullscreen()) {
                        h81.f().a(false)
                    }
                }

                override fun m(url: String, vararg objects: Any?) {
                    super.m(url, *objects)
                    h81.f()
                        .a(false)
                    // Expects the first callback argument to be a String or null; any other type
                    // makes the cast throw.
                    player.getCurrentPlayer().getTitleTextView()
                        .setText(objects[0] as String?)
                }
            })
            ?.build(player)

        val requestOptions: RequestOptions = RequestOptions().d().d(R.mipmap.icon_user_head)
            .a(R.mipmap.icon_user_head)
        val requestBuilder: RequestBuilder<Drawable> = Glide.with(context).a(data.getUser_icon())
        requestBuilder.a(requestOptions)
        requestBuilder.a(headImage)
        nameText.text = data.getUsername()
        timeText.text = DateUtils.format(data.getCreate_time(), "HH:mm  yyyy-MM-dd")
        descText.text = data.getTitle()
        // The link row is shown only for a non-null, non-empty link name; otherwise it is GONE, so
        // no blank space is left.
        if (data.getLink_url_name() != null && data.getLink_url_name() != "") {
            linkText.visibility = View.VISIBLE
            linkText.text = data.getLink_url_name()
        } else {
            linkText.visibility = View.GONE
        }

        // The click lambdas capture position and data from this bind, so each rebind replaces them
        // with the current item.
        backImage.setOnClickListener {
            listener?.onVideoSelected(position, data)
        }

        linkText.setOnClickListener {
            listener?.onVideoAction(position, data)
        }

        Logger.log(
            VideoViewPagerActivity.Companion.getTAG(),
            "gsyVideoPlayer.holder适配器绑定"
        )
        // Only the holder whose position matches the adapter's current position starts playback,
        // so pre-bound neighbouring pages stay idle until they become current.
        if (VideoViewPagerAdapter.currentPosition == position) {
            player.startPlayLogic()
            Logger.log(
                VideoViewPagerActivity.Companion.getTAG(),
                "gsyVideoPlayer.holder适配器开始播放"
            )
        }
    }

    companion object {
        private val TAG = "VideoViewPagerHolder"

        val tag: String
            get() = TAG
    }
}

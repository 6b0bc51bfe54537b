/*
 * Binds one community post into a pager page's view holder. It rebuilds this holder's GSY option
 * builder with the post's video URL and adapter position, then applies it to the player. It loads
 * the avatar through Glide, fills the name, time, description and link texts, and sends back-image
 * and link taps to the optional listener. Playback starts only when the adapter's static
 * currentPosition equals the bound position; every other page is only configured.
 */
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
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.bumptech.glide.Glide

class VideoViewPagerHolder(
    private val context: Context,
    private val listener: VideoViewPagerAdapter.VideoActionListener?,
    private val view: View
) : RecyclerView.ViewHolder(view) {
    /**
     * Public, unlike the other views; bindData applies the option builder to it and may start
     * playback on it.
     */
    val player: SampleCoverVideo = view.findViewById(R.id.video_item_player)
    /**
     * One builder per holder, reused on every bind. Each bindData call overwrites its settings
     * before build(player), so no setting from an earlier post carries over unless this chain
     * leaves it unset.
     */
    private var videoBuilder: GSYVideoOptionBuilder? = GSYVideoOptionBuilder()
    private val headImage: ImageView = view.findViewById(R.id.iv_head)
    private val backImage: ImageView = view.findViewById(R.id.iv_back)
    private val nameText: TextView = view.findViewById(R.id.tv_name)
    private val timeText: TextView = view.findViewById(R.id.tv_time)
    private val descText: TextView = view.findViewById(R.id.tv_desc)
    private val linkText: TextView = view.findViewById(R.id.tv_link)

    fun bindData(position: Int, data: CommunityEntity) {
        val url = data.video_url
        val contentHead = data.title

        // A single header entry, videoHead → "android", is handed to the player through
        // setMapHeadData.
        val mapHeadData: HashMap<String, String> = HashMap()
        val varul = "android"
        mapHeadData["videoHead"] = varul
        // Resets the player's UI before the builder is re-applied, because a recycled holder may
        // still show the previous post's state.
        player.initUIState()

        // setPlayTag(TAG) and setPlayPosition(position) label the player with this holder's tag
        // and adapter position; build(player) then pushes every chained option onto the player at
        // once.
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
            ?.setVideoAllCallBack(object : GSYSampleCallBack() {
                // Each callback calls GSYVideoManager.instance().setNeedMute(false), but only after the base implementation has
                // run.
                override fun onPrepared(url: String, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    GSYVideoManager.instance().setNeedMute(false)
                }

                override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    // Skipped while the player is fullscreen, so that setNeedMute(false) is not
                    // called in that state.
                    if (!player.isIfCurrentIsFullscreen()) {
                        GSYVideoManager.instance().setNeedMute(false)
                    }
                }

                override fun onEnterFullscreen(url: String, vararg objects: Any?) {
                    super.onEnterFullscreen(url, *objects)
                    GSYVideoManager.instance()
                        .setNeedMute(false)
                    // Expects the callback to pass at least one argument whose first value is a
                    // String or null; the index or the cast throws otherwise.
                    player.getCurrentPlayer().getTitleTextView()
                        .setText(objects[0] as String?)
                }
            })
            ?.build(player)

        // The placeholder and error image are the same default head icon, so a missing or failing
        // user_icon still shows a round default avatar.
        val requestOptions: RequestOptions = RequestOptions().circleCrop().placeholder(R.mipmap.icon_user_head)
            .error(R.mipmap.icon_user_head)
        val requestBuilder: RequestBuilder<Drawable> = Glide.with(context).load(data.user_icon)
        requestBuilder.apply(requestOptions)
            .into(headImage)
        nameText.text = data.username
        // Time comes first, then two spaces, then the date, giving the form HH:mm  yyyy-MM-dd.
        timeText.text = DateUtils.format(data.create_time, "HH:mm  yyyy-MM-dd")
        descText.text = data.title
        // Null and empty names both hide the link row with GONE, so the row takes up no layout
        // space.
        if (data.link_url_name != null && data.link_url_name != "") {
            linkText.visibility = View.VISIBLE
            linkText.text = data.link_url_name
        } else {
            linkText.visibility = View.GONE
        }

        // Both click lambdas capture this bind's position and data. Rebinding replaces them, so a
        // recycled holder reports its current post.
        backImage.setOnClickListener {
            listener?.onVideoSelected(position, data)
        }

        linkText.setOnClickListener {
            listener?.onVideoAction(position, data)
        }

        Logger.log(
            VideoViewPagerActivity.TAG,
            "gsyVideoPlayer.holder适配器绑定"
        )
        // Example: if currentPosition is 3 and positions 2 and 3 are bound, only the holder at 3
        // calls startPlayLogic.
        if (VideoViewPagerAdapter.currentPosition == position) {
            player.startPlayLogic()
            Logger.log(
                VideoViewPagerActivity.TAG,
                "gsyVideoPlayer.holder适配器开始播放"
            )
        }
    }

    companion object {
        private val TAG = "VideoViewPagerHolder"

        /**
         * Read-only public access to the private TAG constant.
         */
        val tag: String
            get() = TAG
    }
}

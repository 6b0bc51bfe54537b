package com.ai.ecolor.modules.community.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.community.bean.CommunityNotifyBean
import com.ai.ecolor.modules.web.WebActivity
import com.ai.ecolor.modules.web.jsinterface.JsCommunity
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestDeleTopic
import com.ai.ecolor.net.bean.request.RequestThumb
import com.ai.ecolor.net.community.bean.Topic
import com.ai.ecolor.widget.dialog.CommonDialog
import com.ai.ecolor.widget.dialog.SimpleConfirmDialog
import com.luck.picture.lib.tools.DoubleUtils
import unnamed.ApiService
import unnamed.DateUtils
import unnamed.DialogHelper
import unnamed.EventDispatcher
import unnamed.ImageLoader
import unnamed.ImageScaleType
import unnamed.Logger
import unnamed.RequestTransformers
import unnamed.ToastUtil
import unnamed.UrlHelper

/**
 * Binds a Topic into a community list row; every view lookup is nullable, so layouts that lack a
 * view simply skip that part.
 */
open class BaseCommunityViewHolser(view: View) : BaseViewHolder(view) {
    private val rootView: View = view
    private val avatarView: ImageView? = rootView.findViewById(R.id.ivHead)
    private val nameText: TextView? = rootView.findViewById(R.id.tvName)
    private val timeText: TextView? = rootView.findViewById(R.id.tvTime)
    private val processText: TextView? = rootView.findViewById(R.id.tvProcess)
    private val hotIcon: ImageView? = rootView.findViewById(R.id.ivHot)
    private val deleteIcon: ImageView? = rootView.findViewById(R.id.ivDelete)
    private val contentText: TextView? = rootView.findViewById(R.id.tvContext)
    private val liveText: TextView? = rootView.findViewById(R.id.dtLive)
    private val msgText: TextView? = rootView.findViewById(R.id.dtMsg)
    private val seeText: TextView? = rootView.findViewById(R.id.dtSee)
    private var topic: Topic? = null

    fun getTopic() = topic

    /**
     * Wires the delete, thumb and row click handlers once; returns this so the call can be chained
     * where the holder is created.
     */
    open fun bindClickListeners(): BaseCommunityViewHolser {
        deleteIcon?.setOnClickListener { deleteTopic(this, it) }
        liveText?.setOnClickListener { toggleThumb(this, it) }
        itemView.setOnClickListener { openTopicWeb(this, it) }
        return this
    }

    /**
     * Anything other than a Topic is ignored and leaves the row showing its previous binding.
     */
    override fun bind(any: Any) {
        if (any is Topic) bindTopic(any)
    }

    open fun bindTopic(topic: Topic) {
        // Stored so the click handlers act on the topic currently bound, since holders are
        // recycled.
        this.topic = topic
        ImageLoader.load(
            rootView.context, avatarView, topic.user?.avatar, ImageScaleType.CIRCLECROP, 0,
            placeImageRes = R.mipmap.icon_user_head, errorImageRes = R.mipmap.icon_user_head
        )
        nameText?.text = topic.user?.nickname
        // A missing time is formatted as 0L rather than skipped.
        timeText?.text = DateUtils.format(topic.topic_time ?: 0L, "HH:mm yyyy/MM/dd", "")

        // Visibility is set both ways on every bind, so a recycled row never keeps the state of an
        // earlier topic.
        hotIcon?.visibility = if (topic.is_top == true) View.VISIBLE else View.GONE
        deleteIcon?.visibility = if (topic.is_belong_me == true) View.VISIBLE else View.GONE
        processText?.visibility = if (topic.is_approved) View.VISIBLE else View.GONE

        // Both null and empty content hide the text view.
        if (topic.content.isNullOrEmpty()) contentText?.visibility = View.GONE
        else {
            contentText?.visibility = View.VISIBLE
            contentText?.text = topic.content
        }

        liveText?.text = topic.countStr(topic.thumbs_up)
        // The selected state doubles as the "already thumbed" flag that toggleThumb reads.
        liveText?.isSelected = topic.is_thumb == true
        msgText?.text = topic.countStr(topic.comment_count)
        seeText?.text = topic.countStr(topic.browse_count)
    }

    // Hides the image view when there is no url; otherwise loads it and shows the video badge if requested
    fun loadBitmapForpic(view: ImageView?, url: String? = null, hasVideo: Boolean, iconVideo: ImageView? = null) {
        if (url.isNullOrEmpty()) {
            view?.visibility = View.GONE
        } else {
            view?.visibility = View.VISIBLE
            ImageLoader.load(
                rootView.context, view, url, ImageScaleType.CENTERCROP, 0,
                placeImageRes = R.drawable.placeholder_photo, errorImageRes = R.drawable.placeholder_photo
            )
            iconVideo?.visibility = if (hasVideo) View.VISIBLE else View.GONE
        }
    }

    companion object {
        // Notifies the list first and reverts the change when the request fails
        fun toggleThumb(holer: BaseCommunityViewHolser, v: View) {
            // Fast repeated taps only show a toast and send no request.
            if (DoubleUtils.isFastDoubleClick())
                ToastUtil.show(holer.itemView.context, holer.itemView.context.getString(R.string.high_frequency))
            else (holer.itemView.context as? BaseActivity)?.let { activity ->
                DialogHelper.instance().show(activity) {
                    // The request runs only when the dialog callback reports true and a topic is
                    // bound.
                    if (it) holer.topic?.let { t ->
                        if (v.isSelected) {
                            EventDispatcher.instance().post(CommunityNotifyBean(3, t))
                            RequestTransformers.bindToActivity(
                                ApiService.instance.delete(body = RequestThumb(holer.topic?.topic_id)), activity
                            ).subscribe({ onThumbDownDone(it) }, { onThumbDownError(t, it) })
                        } else {
                            EventDispatcher.instance().post(CommunityNotifyBean(2, t))
                            RequestTransformers.bindToActivity(
                                ApiService.instance.post(
                                    body = RequestThumb(
                                        holer.topic?.topic_id, holer.topic?.topic_user_id
                                    )
                                ), activity
                            ).subscribe({ onThumbUpDone(it) }, { onThumbUpError(t, it) })
                        }
                    }
                }
            }
        }

        fun onThumbUpDone(res: Resp) {}
        /**
         * Reverts the optimistic thumb-up by posting the thumb-down event.
         */
        fun onThumbUpError(t: Topic, e: Throwable) {
            Logger.log(e)
            EventDispatcher.instance().post(CommunityNotifyBean(3, t))
        }

        fun onThumbDownDone(res: Resp) {}
        /**
         * Reverts the optimistic thumb-down by posting the thumb-up event.
         */
        fun onThumbDownError(t: Topic, e: Throwable) {
            Logger.log(e)
            EventDispatcher.instance().post(CommunityNotifyBean(2, t))
        }

        fun openTopicWeb(holer: BaseCommunityViewHolser, v: View) {
            // A null topic id ends up in the query string as the text "null".
            WebActivity.start(
                holer.itemView.context, UrlHelper.getUrl("community?topic_id=" + holer.topic?.topic_id),
                holer.itemView.context.getString(R.string.community),
                JsCommunity::class.java, true
            )
        }

        fun deleteTopic(holer: BaseCommunityViewHolser, v: View) {
            // Rechecks ownership here too, not just through the icon visibility.
            if (holer.topic?.is_belong_me == true) {
                holer.topic?.let { t ->
                    SimpleConfirmDialog(
                        holer.itemView.context, string = holer.itemView.context.getString(R.string.delete_confirm),
                        block = object : CommonDialog.Callback {
                            override fun onConfirm(isConfirm: Boolean) {
                                // Nothing is sent when the id is null or the context is not a
                                // BaseActivity.
                                if (isConfirm) t.topic_id?.toInt()?.let { id ->
                                    (holer.itemView.context as? BaseActivity)
                                        ?.let { activity ->
                                            RequestTransformers.bindToActivity(
                                                ApiService.instance.post(body = RequestDeleTopic(id)),
                                                activity, activity
                                            ).subscribe({ onDeleteSuccess(t, holer, it) }, { onDeleteError(holer, it) })
                                        }
                                }
                            }
                        }
                    ).show()
                }
            }
        }

        /**
         * The removal event is posted only after the server accepts the delete, unlike the thumb
         * change.
         */
        fun onDeleteSuccess(t: Topic, holder: BaseCommunityViewHolser, _r: Resp) {
            EventDispatcher.instance().post(CommunityNotifyBean(1, t))
            ToastUtil.show(holder.itemView.context, holder.itemView.context.getString(R.string.del_sucess))
        }

        fun onDeleteError(holder: BaseCommunityViewHolser, e: Throwable) {
            Logger.log(e)
            // The toast shows the raw exception message, which may be null.
            ToastUtil.show(holder.itemView.context, e.message)
        }
    }
}

/*
 * Models one community notification and classifies it for display. The numeric type picks a label
 * in getTypeName, decides whether from or to supplies the comment and reply ids, and drives the
 * isCanReply, isNotify and isLike checks. itemType picks an image-text or video layout from the
 * media lists of the to Topic. isSelected comes from Selectable, and isDelete matches the message
 * against a CommunityNotifyDeleteReply.
 */
package com.ai.ecolor.net.community.bean

import android.content.Context

import com.ai.ecolor.R
import com.ai.ecolor.modules.community.bean.CommunityNotifyDeleteReply
import com.ai.ecolor.net.bean.base.INoGuardAble

import unnamed.Selectable

class CommunityMessage : INoGuardAble, Selectable {
    //设置选择状态
    override var isSelected: Boolean = false

    //标记主键
    var id: Int? = null

    //被评论数据信息
    var to: Topic? = null
    //最终评论信息
    var from: MessageFrom? = null
    var type: Int = 1 //通知类型
    //信息时间
    var message_time: Long? = null
    //是否已读
    var is_view: Boolean = false


    companion object {

        /**
         * Layout codes; itemType only ever returns ITEM_TYPE_IMAG_TEXT or ITEM_TYPE_VIDEO, never
         * ITEM_TYPE_NOTIFY.
         */
        const val ITEM_TYPE_IMAG_TEXT = 1
        const val ITEM_TYPE_VIDEO = 2
        const val ITEM_TYPE_NOTIFY = 3

        //1表示评论了你的帖子;
        // 2表示回复了你的评论；
        // 3表示官方通知；
        // 5表示点赞了你的主题；
        // 6表示点赞了你的评论；
        // 7表示点赞了你的追评
        const val TYPE_COMMUNITY = 1
        const val TYPE_REPLY = 2
        const val TYPE_OFFICIAL = 3
        const val TYPE_LIKE_TEXT = 5
        const val TYPE_LIKE_COMMUNITY = 6
        const val TYPE_REPLY_COMMUNITY = 7
    }

    /**
     * Video only when to has no pictures but at least one video_photo; a null to yields
     * ITEM_TYPE_IMAG_TEXT.
     */
    fun itemType(): Int {
        var imagVideo = ITEM_TYPE_IMAG_TEXT
        if (to?.picture_url.isNullOrEmpty() && !to?.video_photo.isNullOrEmpty()) {
            imagVideo = ITEM_TYPE_VIDEO
        }
        return imagVideo
    }

    fun getTypeName(context: Context): CharSequence {
        return when (type) {
            TYPE_COMMUNITY -> context.getString(R.string.type_comments)
            TYPE_REPLY -> context.getString(R.string.type_replied)
            TYPE_OFFICIAL -> context.getString(R.string.type_notification)
            TYPE_LIKE_TEXT, TYPE_LIKE_COMMUNITY, TYPE_REPLY_COMMUNITY -> context.getString(R.string.type_lick)
            else -> context.getString(R.string.type_comments)
        }
    }

    /**
     * TYPE_COMMUNITY reads from, the reply and like-on-comment types read to, and TYPE_OFFICIAL
     * and TYPE_LIKE_TEXT fall to null.
     */
    fun getCommentId(): Int? {
        return when (type) {
            TYPE_COMMUNITY -> from?.comment_id
            TYPE_REPLY -> to?.comment_id
            TYPE_LIKE_COMMUNITY, TYPE_REPLY_COMMUNITY -> to?.comment_id
            else -> null
        }
    }

    /**
     * For TYPE_COMMUNITY this returns the comment_id of from, not a reply_id; any type outside the
     * three listed gives null.
     */
    fun getReplyId(): Int? {
        return when (type) {
            TYPE_COMMUNITY -> from?.comment_id
            TYPE_REPLY -> from?.reply_id
            TYPE_REPLY_COMMUNITY -> to?.reply_id
            else -> null
        }
    }

    fun isCanReply(): Boolean {
        return type == TYPE_COMMUNITY || type == TYPE_REPLY
    }

    /**
     * Only reply types 5 and 6 can match: 5 compares reply.id with the comment_id of both sides, 6
     * with both reply_id values, and any other type returns false.
     */
    fun isDelete(reply: CommunityNotifyDeleteReply): Boolean {
        var isDelete = false
        if (reply.type == TYPE_LIKE_TEXT) {
            isDelete = (reply.id == from?.comment_id) || (reply.id == to?.comment_id)
        } else if (reply.type == TYPE_LIKE_COMMUNITY) {
            isDelete = (reply.id == from?.reply_id) || (reply.id == to?.reply_id)
        }
        return isDelete
    }

    fun isNotify(): Boolean {
        return type == TYPE_OFFICIAL
    }

    fun isLike(): Boolean {
        return type == TYPE_LIKE_TEXT || type == TYPE_LIKE_COMMUNITY || type == TYPE_REPLY_COMMUNITY
    }
}

/*
 * Builds a reply request body from an optional community message and reply text, copying the
 * comment, target user and reply ids from that message.
 */
package com.ai.ecolor.net.bean.request

import com.ai.ecolor.net.bean.base.INoGuardAble
import com.ai.ecolor.net.community.bean.CommunityMessage

class RequestReply(
    message: CommunityMessage?=null,
    content:String?=null
):INoGuardAble {
    var comment_id: Int? = null
    var to_uid:Int? = null
    var reply_id:Int? = null
    var reply_type: Int? = 2
    var content:String? = null

    init {
        comment_id=message?.getCommentId()
        to_uid=message?.from?.user?.user_id
        reply_id=message?.getReplyId()
        // The init block always sets this from message?.type, so when no message is given
        // reply_type ends up null rather than 2.
        reply_type=message?.type
        this.content=content
    }
}

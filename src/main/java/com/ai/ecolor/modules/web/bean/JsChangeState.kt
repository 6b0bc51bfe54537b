/*
 * JSON payload that the page passes to JsCommunity.community. type picks which counter changes or
 * which delete event is sent, and a closePage value of 1 asks for the page to close.
 */
package com.ai.ecolor.modules.web.bean

import com.ai.ecolor.net.bean.base.INoGuardAble

// id: any # 被删除的评论或回复ID
// number: number # 影响数量
// type: enum # 影响的数据，1为新评论，2为新回复，3为评论被点赞，4为文章被删除，5为评论被删除，6为回复被删除，7为新收藏用户，8为取消收藏用户
// topic_id: any # 文章ID
class JsChangeState : INoGuardAble {
    var id: Int? = null

    //1为新评论，2为新回复，3为评论被点赞，4为文章被删除，5为评论被删除，6为回复被删除，7为新收藏用户，8为取消收藏用户
    var type: Int? = null
    var topic_id: Int? = null
    /**
     * Defaults to 1, so a payload with no number counts as a single change.
     */
    var number: Int = 1
    var closePage: Int = 0
    val isClosePage: Boolean
        get() = closePage == 1

}

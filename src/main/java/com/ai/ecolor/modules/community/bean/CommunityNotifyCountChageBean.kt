package com.ai.ecolor.modules.community.bean

/**
 * 消息数和点赞数
 */
class CommunityNotifyCountChageBean(
    var topicId: Int? = null,
    var messageCount: Int = 0,
    var likeCount: Int = 0
) : CommunityNotify() {

    /**
     * 是否可以更新
     */
    fun canNotify(): Boolean = topicId != null && !(messageCount == 0 && likeCount == 0)

}

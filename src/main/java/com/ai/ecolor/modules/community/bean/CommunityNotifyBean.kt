/*
 * Topic event whose type picks what BaseCommunityFragment does to the matching topic_id: delete
 * it, like it or unlike it.
 */
package com.ai.ecolor.modules.community.bean

import com.ai.ecolor.net.community.bean.Topic

class CommunityNotifyBean(
    val type: Int,
    val topic: Topic
) : CommunityNotify() {
    companion object {
        /**
         * 删除
         */
        const val TYPE_DEL = 1

        /**
         * 点赞
         */
        const val TYPE_LIVE = 2

        /**
         * 取消点赞
         */
        const val TYPE_LIVE_CANCEL = 3
    }
}

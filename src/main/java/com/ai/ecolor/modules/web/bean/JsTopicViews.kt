/*
 * Payload of topicViews, posted whole on the event bus as CommunityNotifyTopicViews.
 */
package com.ai.ecolor.modules.web.bean

import com.ai.ecolor.net.bean.base.INoGuardAble

class JsTopicViews : INoGuardAble {
    var topic_id: Int? = null
    var number: Int = 0
}

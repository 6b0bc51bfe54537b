/*
 * Event carrying a topic's view count, which is copied into browse_count for the Topic with the
 * same topic_id.
 */
package com.ai.ecolor.modules.community.bean

import com.ai.ecolor.modules.web.bean.JsTopicViews

class CommunityNotifyTopicViews(val jsTopicViews: JsTopicViews) : CommunityNotify()

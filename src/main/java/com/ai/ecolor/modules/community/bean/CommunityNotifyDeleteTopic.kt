/*
 * Event that makes community lists drop the Topic whose topic_id equals topicId.
 */
package com.ai.ecolor.modules.community.bean

class CommunityNotifyDeleteTopic(val topicId: Int) : CommunityNotify()

/*
 * Request body for a topic with text, photo and video lists, and an is_top flag that defaults to
 * false.
 */
package com.ai.ecolor.net.bean.request

import com.ai.ecolor.net.bean.base.INoGuardAble

class RequestTopic :INoGuardAble{
    var photo_list: List<String>? = null
    var video_list: List<Video>? = null
    var content: String? = null
    var is_top: Boolean = false

}

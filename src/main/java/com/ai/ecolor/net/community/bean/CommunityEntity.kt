/*
 * Holds one topic with its author, counters, flags, an embedded Comment page, picture and video
 * URL lists, and pages and total values; every field is nullable and defaults to null.
 */
package com.ai.ecolor.net.community.bean

import com.ai.ecolor.inter.INoGuardAble

class CommunityEntity: INoGuardAble {
    var topic_id :Int?=null
    var topic_time:String?=null
    var content:String?=null
    var comment_count:Int?=null
    var thumbs_up:Int?=null
    var user:User?=null
    var browse_count:Int?=null
    var is_top:Boolean?=null
    var is_thumb:Boolean?=null
    var comment:Comment?=null
    var picture_url:List<String>?=null
    var pages:Int?=null
    var total:Int?=null
    var video_url:List<String>?=null

}

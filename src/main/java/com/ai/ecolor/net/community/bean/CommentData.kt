/*
 * One comment with its author User; every field is nullable and starts null.
 */
package com.ai.ecolor.net.community.bean

import com.ai.ecolor.inter.INoGuardAble

class CommentData:INoGuardAble {
    var comment_id:Int?=null
    var content:String ?=null
    var content_time:String?=null
    var content_user_id:Int?=null
    var thumbs_up:Int?=null
    var is_belong_me:Boolean?=null
    var user: User?=null
    /**
     * Held as a String here, whereas Topic and CommunityEntity hold is_thumb as a Boolean.
     */
    var is_thumb:String?=null
}

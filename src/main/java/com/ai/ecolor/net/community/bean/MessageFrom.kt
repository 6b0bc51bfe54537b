/*
 * Sender side of a notification: comment and reply ids, content and User.
 */
package com.ai.ecolor.net.community.bean

import com.ai.ecolor.net.bean.base.INoGuardAble

class MessageFrom() :INoGuardAble {
    var comment_id:Int?=null
    var reply_id:Int?=null
    var content:String?=null
    var user:User?=null
}

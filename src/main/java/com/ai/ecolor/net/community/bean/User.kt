/*
 * Author info: id, nickname and avatar, all nullable and null by default.
 */
package com.ai.ecolor.net.community.bean

import com.ai.ecolor.inter.INoGuardAble

class User:INoGuardAble {
    var user_id:Int?=null
    var nickname:String?=null
    var avatar:String?=null
}

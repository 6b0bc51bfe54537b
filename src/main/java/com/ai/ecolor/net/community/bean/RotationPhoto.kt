/*
 * One picture_url with an id; id starts at 0, not null.
 */
package com.ai.ecolor.net.community.bean

import com.ai.ecolor.net.bean.base.INoGuardAble

class RotationPhoto:INoGuardAble {
    var id:Int? = 0
    var picture_url:String?=null
}

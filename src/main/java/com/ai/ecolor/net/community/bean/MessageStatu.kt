/*
 * Wraps a single nullable is_view flag, null until set.
 */
package com.ai.ecolor.net.community.bean

import com.ai.ecolor.net.bean.base.INoGuardAble

class MessageStatu:INoGuardAble {
    var is_view:Boolean ?=null
}

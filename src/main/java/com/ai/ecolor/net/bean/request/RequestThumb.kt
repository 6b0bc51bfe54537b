/*
 * Request body naming a thumb target and a user, with type_id defaulting to 1.
 */
package com.ai.ecolor.net.bean.request

import com.ai.ecolor.net.bean.base.INoGuardAble

data class RequestThumb(
    var thumb_id: Int?=null,
    var user_id: Int?=null,
    var type_id: Int=1
): INoGuardAble

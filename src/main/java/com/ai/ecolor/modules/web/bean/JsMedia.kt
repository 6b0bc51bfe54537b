/*
 * Media bridge payload: type 1 shows the url images starting at index, and type 2 plays the first
 * url.
 */
package com.ai.ecolor.modules.web.bean

import com.ai.ecolor.net.bean.base.INoGuardAble

class JsMedia : INoGuardAble {
    /** 1,图片，2视频*/
    var type: Int? = null
    var url: List<String?>? = null
    var poster: String? = null
    var index: Int = 0
}

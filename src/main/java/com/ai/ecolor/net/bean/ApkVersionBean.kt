/*
 * Holds app update details. isFouceUpdate counts only isUpdate == true as forced, so a null or
 * false flag means the update is optional.
 */
package com.ai.ecolor.net.bean

import com.ai.ecolor.inter.INoGuardAble

class ApkVersionBean : INoGuardAble {
    var code: Int? = null

    var create_time: String? = null

    var info: String? = null
    var type: Int? = null
    var downloadUrl: String? = null

    //是否是强制更新
    var isUpdate: Boolean? = null
    var version: String? = null

    var inint = true

    fun isFouceUpdate(): Boolean {
        return isUpdate == true
    }
}

/*
 * Version-check request built from a version code and a type that defaults to 1, with cmd fixed at
 * "checkappversion".
 */
package com.ai.ecolor.net.bean.request

import com.ai.ecolor.net.bean.base.INoGuardAble

data class RequestApkVersion(
        val code: Int,
        val type: Int = 1
) : INoGuardAble {
    val cmd: String = "checkappversion"
}

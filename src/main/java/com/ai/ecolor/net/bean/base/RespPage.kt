/*
 * Paged form of the response envelope, which adds page and count fields held as strings.
 */
package com.ai.ecolor.net.bean.base

class RespPage<T> : INoGuardAble {
    var status = 0
    var msg = ""
    var pages = ""
    var count = ""
    var data: T? = null

}

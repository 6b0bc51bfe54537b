/*
 * Generic response envelope with status, message and typed data; status is zero unless passed in.
 */
package com.ai.ecolor.net.bean.base

class Resp<T> : INoGuardAble {
    constructor() {
    }
    constructor(status: Int) {
        this.status = status
    }

    var status = 0
    var msg = ""
    var data: T? = null
}

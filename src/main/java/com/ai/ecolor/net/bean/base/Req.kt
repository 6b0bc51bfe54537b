/*
 * Generic request envelope that holds a command string and a typed payload, both null until set.
 */
package com.ai.ecolor.net.bean.base

/**
 * 请求
 */
class Req<T> : INoGuardAble {
    var cmd: String? = null
    var data: T? = null
}

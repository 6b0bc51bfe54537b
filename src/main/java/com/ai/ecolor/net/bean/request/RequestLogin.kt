/*
 * Login request that holds cmd, email and password, all null until set.
 */
package com.ai.ecolor.net.bean.request

/**
 * @des  登录请求参数
 */
class RequestLogin() {
    var cmd: String? = null
    var email: String? = null
    var password: String? = null
}

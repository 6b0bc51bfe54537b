/*
 * Password check request that carries cmd, password and token, all null until set.
 */
package com.ai.ecolor.net.bean.request

/**
 * @des  检查密码实体
 */
class RequestCheckPassword() {
    var cmd: String? = null
    var password: String? = null
    var token: String? = null
}

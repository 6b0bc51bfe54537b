/*
 * Registration request with cmd, email, password and a confirmation password, all nullable.
 */
package com.ai.ecolor.net.bean.request

/**
 * @des  注册请求实体
 */
class RequestRegister {
    var cmd: String? = null
    var confirmpassword: String? = null
    var email: String? = null
    var password: String? = null
}

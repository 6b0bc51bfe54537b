/*
 * Verification code check request that holds cmd, code and email, each of which can be null.
 */
package com.ai.ecolor.net.bean.request

/**
 * @des  检验验证码
 */
class RequestCheckVerification() {
    var cmd: String? = null
    var code: String? = null
    var email: String? = null

}

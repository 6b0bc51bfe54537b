/*
 * Carries a command, a token and a new password entered twice.
 */
package com.ai.ecolor.net.bean.request

class RequestSetPassword {
    var cmd: String? = null
    var token: String? = null
    var password: String? = null
    var confirmpassword: String? = null
}

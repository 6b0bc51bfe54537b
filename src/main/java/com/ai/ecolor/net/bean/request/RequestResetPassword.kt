/*
 * Carries an email, a code and a new password entered twice, plus a command name.
 */
package com.ai.ecolor.net.bean.request

class RequestResetPassword {
    var cmd: String? = null
    var email: String? = null
    var code: String? = null
    var password: String? = null
    var confirmpassword: String? = null
}

/*
 * Carries a command name and the email address it applies to.
 */
package com.ai.ecolor.net.bean.request

class RequestSendEmail {
    var cmd: String? = null
    var email: String? = null

}

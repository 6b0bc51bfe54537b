/*
 * Mutable login result holding the token and user profile fields, all nullable.
 */
package com.ai.ecolor.net.bean

class LoginEntity {
    var token: String? = null
    var user_id: Int? = null
    var email: String? = null
    var md5_email: String? = null
    var nick_name: String? = null
    var icon_url: String? = null
}

/*
 * Email check request; the caller must set cmd and email, since both are null by default.
 */
package com.ai.ecolor.net.bean.request

/**
 * @des  检查邮箱请求实体
 */
class RequestCheckEmail() {
    var cmd: String? = null
    var email: String? = null
}

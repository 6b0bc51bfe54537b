/*
 * Carries a command name and an object name, both nullable.
 */
package com.ai.ecolor.net.bean.request

class RequestUploadUrl {
    var cmd: String? = null
    var object_name: String? = null

}

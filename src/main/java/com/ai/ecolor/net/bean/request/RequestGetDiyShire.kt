/*
 * Request whose cmd defaults to "get-diy-shire" and whose only other field is a nullable guid.
 */
package com.ai.ecolor.net.bean.request

class RequestGetDiyShire(
    var cmd: String = "get-diy-shire",
    var guid: String? = null
) {
}

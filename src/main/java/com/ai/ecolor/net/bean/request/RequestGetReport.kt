/*
 * Report request built from mac, type and user email, each of which can be null.
 */
package com.ai.ecolor.net.bean.request

data class RequestGetReport(
    var cmd: String? = null,
    var mac: String? = null,
    var type: String? = null,
    var useremail: String? = null
)

/*
 * Request body whose cmd defaults to "add-diy-shire" and which carries data, email, SKU, hardware
 * and software versions, and mode.
 */
package com.ai.ecolor.net.bean.request

class RequestAddDiyShire(
    var cmd: String = "add-diy-shire",
    var data: String? = null,
    var email: String? = null,
    var sku: String? = null,
    var hwVersion: String? = null,
    var swVersion: String? = null,
    var mode: String? = null,
)

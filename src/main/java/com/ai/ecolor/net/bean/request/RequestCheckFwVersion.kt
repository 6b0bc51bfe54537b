/*
 * Firmware version check request; cmd starts empty, while type starts at 1 and version at "v2".
 */
package com.ai.ecolor.net.bean.request

class RequestCheckFwVersion {
    var cmd: String = ""
    var sku: String? = ""
    var swVersion = ""
    var hwVersion = ""
    var uuid = ""
    var type = 1
    var mobile_name = ""
    var version = "v2"

}

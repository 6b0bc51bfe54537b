package com.ai.ecolor.protocol.bean

/** A shared scene sent to the lamp: its mode, the Base64 scene data, and the decoded size once framed. */
class ShareBean {
    var mode: Int = 0
    var data: String? = null
    var size: Int = 0
}

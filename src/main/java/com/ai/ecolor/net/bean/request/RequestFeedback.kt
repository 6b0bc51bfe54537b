/*
 * Feedback request with contact, device and order fields plus lists of photos and videos; every
 * field starts null, so callers set only the fields that apply.
 */
package com.ai.ecolor.net.bean.request

class RequestFeedback {
    var cmd: String? = null
    var detail: String? = null
    var email: String? = null
    var guid: String? = null
    var mac: String? = null
    var orderNum: String? = null
    var photo_ulr: List<Any>? = null
    var sku: String? = null
    var title: String? = null
    var token: String? = null
    var type: String? = null
    var useremail: String? = null
    var video_url: List<Any>? = null
}

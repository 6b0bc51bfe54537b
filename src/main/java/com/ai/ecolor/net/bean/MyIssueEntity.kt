/*
 * Holds one reported issue as a Serializable data class, with text, device, order, media, status
 * and viewed fields.
 */
package com.ai.ecolor.net.bean

import java.io.Serializable

/**
 * photo_ulr can be changed in place, while video_url elements are untyped and each must be cast
 * before use.
 */
data class MyIssueEntity(
    var create_time: String,
    var detail: String,
    var email: String,
    var guid: String,
    var mac: String,
    var orderNum: String,
    var photo_ulr: MutableList<String>,
    var sku: String,
    var title: String,
    var useremail: String,
    var status: Int,
    var is_view: Boolean, // 是否已看
    var video_url: List<Any>
) : Serializable

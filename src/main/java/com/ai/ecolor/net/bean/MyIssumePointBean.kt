package com.ai.ecolor.net.bean

import java.io.Serializable

/**
 * Both flags are non-null, so the server response must always carry both fields.
 */
data class MyIssumePointBean(
    var exchange_goods_status: Boolean, // true 更换产品 false 未更换产品
    var report_status: Boolean // true 有上报问题 false 未上报问题
) : Serializable

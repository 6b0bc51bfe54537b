/*
 * Device request that carries cmd, guid and token, all nullable; the companion object lists cmd
 * strings for getting a device, relieving a device and getting topics.
 */
package com.ai.ecolor.net.bean.request

import com.ai.ecolor.net.bean.base.INoGuardAble

/**
 * @des  绑定设备请求实体
 */
data class RequestDevice(
    var cmd: String? = null,
    var guid: String? = null,
    var token: String? = null
):INoGuardAble{
    companion object{
        const val CMD_GET_DEVICE = "get-device"
        const val CMD_RELIEVE_DEVICE = "relieve-device"
        const val CMD_GET_TOPIC = "get-topic"
    }
}

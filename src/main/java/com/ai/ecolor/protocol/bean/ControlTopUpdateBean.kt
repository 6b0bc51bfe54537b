/*
 * Optional raw data; sceneId is its signed first byte, null if absent or empty.
 */
package com.ai.ecolor.protocol.bean

class ControlTopUpdateBean(val data: ByteArray? = null) : ModeBean {

    // 场景ID取数据首字节
    val sceneId: Int?
        get() {
        val byte = data?.firstOrNull()
        return byte?.toInt()
        }

}

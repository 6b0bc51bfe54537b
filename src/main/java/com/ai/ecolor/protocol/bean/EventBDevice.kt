/*
 * Pairs a BDevice with an eventModel code; the constants name add (1) and delete (2).
 */
package com.ai.ecolor.protocol.bean

import com.ai.ecolor.db.bean.BDevice

data class EventBDevice(val eventModel: Int, val bDevice: BDevice) : ModeBean {

    companion object {
        const val MODEL_ADD = 1//新增bDevice
        const val MODEL_DEL = 2//删除bDevice
    }

}

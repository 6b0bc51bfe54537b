/*
 * Open so it can be subclassed; isCurrentBle needs an exact match, and a null or empty name gives
 * false.
 */
package com.ai.ecolor.protocol.bean

//当前蓝牙设备掉线事件
open class SingleBleDisconnectEvent( val bleAdName: String? , val tag: String? = null) :
    ModeBean {
    fun isCurrentBle(name: String?): Boolean {
        return if (!name.isNullOrEmpty()) {
            name == bleAdName
        } else false
    }
}

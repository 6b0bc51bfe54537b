/*
 * isCurrentBle compares a name with bleAdName for exact equality; a null or empty name returns
 * false even when bleAdName is null.
 */
package com.ai.ecolor.protocol.bean

//设备Wi-Fi断开事件
data class WifiDisconnectEvent(val bleAdName: String? , val tag: String? = null) :
    ModeBean {
    fun isCurrentBle(name: String?): Boolean {
        return if (!name.isNullOrEmpty()) {
            name == bleAdName
        } else false
    }
}

package com.ai.ecolor.protocol.bean

/**
 * 类描述：蓝牙连接断开通知
 */
class BleDisconnectEvent (tag: String?, mac: String? = null) : SingleBleDisconnectEvent(tag, mac)

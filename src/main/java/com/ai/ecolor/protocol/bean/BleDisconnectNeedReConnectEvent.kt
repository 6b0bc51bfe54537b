package com.ai.ecolor.protocol.bean

/**
 * 蓝牙连接断开, 发送此消息通知其他页面
 */
data class BleDisconnectNeedReConnectEvent(val tag: String? = null) : ModeBean

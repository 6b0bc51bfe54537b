package com.ai.ecolor.protocol.bean

//连接设备成功
data class SingleBleConnectEvent(val tag: String? = null) : ModeBean

package com.ai.ecolor.protocol

import com.ai.ecolor.protocol.bean.ModeBean

//连上wifi后，上报连接mqtt结果
data class ProtocolWifiMqttNotify(val cmd: Byte): ModeBean

package com.ai.ecolor.modules.home.message

import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.protocol.bean.ModeBean

// wifi灯的名字更改
data class EventWifiChangeName(val device: BDevice?) : ModeBean

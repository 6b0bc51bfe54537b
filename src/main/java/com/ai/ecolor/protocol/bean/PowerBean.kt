package com.ai.ecolor.protocol.bean

/**
 * The lamp's power push: a battery level 1..100, or one of the markers below (charging, full,
 * charger unplugged).
 */
class PowerBean(var status: Int = 0) : ModeBean {
    companion object {
        const val POWER_DISCONNECT = 0xF0
        const val POWER_CHARGING = 0xF1
        const val POWER_FULL = 0xF2
    }
}

/*
 * Wraps one integer MQTT connection state as a ModeBean; the companion constants are its values,
 * -1 for CONNECT_ING and 0 to 5 for the rest.
 */
package com.ai.feed.mqtt.bean

import com.ai.ecolor.protocol.bean.ModeBean

data class MqttConnectState(val state: Int) : ModeBean {
    companion object{
        const val CONNECT_WAIT_CON = 0

        const val CONNECT_INTERRUPTED = 1
        const val CONNECT_RESUMED = 2
        const val CONNECT_SUCESS = 3
        const val CONNECT_ALREADY_SUCESS = 4
        const val CONNECT_NOT_SUPPERT = 5
        const val CONNECT_ING = -1
    }
}

/*
 * Turns device WiFi status packets into beans and posts them on the default EventBus:
 * dispatchNotify filters on packetType, then parsePacket checks the type byte and uses the first
 * data byte as the command. The MQTT result commands 0x06 and 0x04 become ProtocolWifiMqttNotify
 * and every other command becomes ProtocolWifiNotify, so a subscriber to only one class misses the
 * other's commands.
 */
package com.ai.ecolor.protocol

import com.ai.ecolor.protocol.bean.ModeBean
import unnamed.ResponseStatus
import org.greenrobot.eventbus.EventBus

/**
 * Wifi模块连接及解绑回调
 */
data class ProtocolWifiNotify(val cmd: Byte) : ModeBean {

    companion object {
        const val TYPE_NOTIFY_WIFI: Byte = 0x22//wifi配网状态回调
        const val CMD_WIFI_CONNECT_SUCESS: Byte = 0x00//配网成功
        const val CMD_WIFI_PWD_FAIL: Byte = 0x01//密码错误
        const val CMD_WIFI_CONNECT_TIMEOUT: Byte = 0x02//连接超时
        const val CMD_WIFI_CONNECT_SUCESS_NOT_NET: Byte = 0x03//不可上公网
        const val CMD_WIFI_CONNECT_SUCESS_NOT_CONNECT_MQTT: Byte = 0x04//连接mqtt失败
        const val CMD_WIFI_CONNECT_KEY_TOUCH: Byte = 0x05//在联网过程中，按下快捷键取消联网
        const val CMD_WIFI_CONNECT_SUCESS_MQTT: Byte = 0x06//连接mqtt成功

        const val CMD_WIFI_DISCONNECT: Byte = 0x40//解绑设备

        fun parsePacket(packet: ResponseStatus): ModeBean? {
            // Empty data or a type other than 0x22 yields null, so nothing is posted.
            if (packet.data.isEmpty() || packet.type != TYPE_NOTIFY_WIFI) return null

            var bcmd = packet.data[0]

            // Data [0x01] gives ProtocolWifiNotify(0x01), while data [0x06] gives
            // ProtocolWifiMqttNotify(0x06).
            return if (bcmd == CMD_WIFI_CONNECT_SUCESS_MQTT || bcmd == CMD_WIFI_CONNECT_SUCESS_NOT_CONNECT_MQTT) {
                ProtocolWifiMqttNotify(bcmd)
            } else {
                ProtocolWifiNotify(bcmd)
            }
        }


        /**
         * 来自设备回调
         */
        fun dispatchNotify(respPacket: ResponseStatus){
            // Any packetType other than 0x55 is dropped here without parsing.
            if (respPacket.packetType.toInt() != 0x55) {
                return
            }

            var wifiNotify = parsePacket(respPacket)
            if (wifiNotify != null) {
                EventBus.getDefault().post(wifiNotify)
            }

            return
        }
    }

    var type: Byte = TYPE_NOTIFY_WIFI

}

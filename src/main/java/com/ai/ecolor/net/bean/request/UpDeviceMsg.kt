/*
 * Describes one device for a report-device request, copied field by field from a stored BDevice by
 * tranTo. Most fields copy straight across. The device alias goes into name, and the device type
 * goes into types.
 */
package com.ai.ecolor.net.bean.request

import android.content.Context
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.net.bean.base.INoGuardAble

class UpDeviceMsg : INoGuardAble {
    var sku: String? = null
    var mac: String? = null
    var identifier: String? = null
    var localUUID: String? = null
    var hwVersion: String? = null
    var swVersion: String? = null
    var name: String? = null
    var wifiName: String? = null
    var bleAdvName: String? = null
    var types: String? = null
    var guid: String? = null

    companion object {
        fun tranTo(conext: Context, bDevice: BDevice): UpDeviceMsg {
            val upDeviceMsg = UpDeviceMsg()
            upDeviceMsg.sku = bDevice.sku
            upDeviceMsg.mac = bDevice.mac
            // An empty identifier is sent as null, so both "" and null reach the request as null.
            // For example, an identifier of "" becomes null.
            upDeviceMsg.identifier = if (bDevice.identifier.isNullOrEmpty()) null else bDevice.identifier
            upDeviceMsg.localUUID = bDevice.localUUID
            upDeviceMsg.hwVersion = bDevice.hwVersion
            upDeviceMsg.swVersion = bDevice.swVersion
            upDeviceMsg.name = bDevice.alias
            upDeviceMsg.wifiName = bDevice.wifiName
            upDeviceMsg.bleAdvName = bDevice.bleAdvName
            upDeviceMsg.types = bDevice.type
            // Treats guid the same way as identifier, so an empty guid is sent as null.
            upDeviceMsg.guid = if (bDevice.guid.isNullOrEmpty()) null else bDevice.guid
            return upDeviceMsg
        }
    }
}

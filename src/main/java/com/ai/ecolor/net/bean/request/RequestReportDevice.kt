/*
 * Builds a report-device request from the account id, email and token read from SettingsStore,
 * together with a list of device entries. Both tranTo overloads fill the account fields the same
 * way, then turn each BDevice into an UpDeviceMsg through UpDeviceMsg.tranTo.
 */
package com.ai.ecolor.net.bean.request

import android.content.Context
import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.net.bean.base.INoGuardAble
import unnamed.SettingsStore

class RequestReportDevice : INoGuardAble {
    var cmd = "report-device"
    var userID: Int? = null
    var email: String? = null
    var token: String? = null
    var device: MutableList<UpDeviceMsg> = ArrayList()

    companion object {
        // Wraps a single device, so the device list holds exactly one entry.
        fun tranTo(conext: Context, bDevice: BDevice): RequestReportDevice {
            val reportDevice = RequestReportDevice()
            reportDevice.userID = SettingsStore.getUserId(conext)
            reportDevice.email = SettingsStore.getEmail(conext)
            reportDevice.token = SettingsStore.getToken(conext)
            val upDeviceMsg: UpDeviceMsg = UpDeviceMsg.tranTo(conext, bDevice)
            reportDevice.device.add(upDeviceMsg)

            return reportDevice
        }

        // Keeps the input order, and an empty list gives a request with the account fields set and
        // no devices.
        fun tranTo(conext: Context, list: List<BDevice>): RequestReportDevice {
            val reportDevice = RequestReportDevice()
            reportDevice.userID = SettingsStore.getUserId(conext)
            reportDevice.email = SettingsStore.getEmail(conext)
            reportDevice.token = SettingsStore.getToken(conext)

            reportDevice.device.addAll(list.map {
                UpDeviceMsg.tranTo(conext,it)
            })
            return reportDevice
        }
    }

}

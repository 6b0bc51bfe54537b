/*
 * Pairs a command and an email with mutable lists of devices and groups.
 */
package com.ai.ecolor.net.bean

data class ReportGroupBean(
    var cmd: String,
    var device_list: MutableList<GroupDeviceBean>,
    var email: String,
    var group_list: MutableList<GroupBean>
)

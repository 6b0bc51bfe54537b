/*
 * Built either empty, with all three fields null, or filled through the three-argument
 * constructor, which takes only non-null values.
 */
package com.ai.ecolor.protocol.bean

import com.clj.fastble.data.BleDevice

/**
 * 扫描结果的实体
 */
class ScanItemBean {
    var scan: String? = null
    var icon: String? = null
    var bleDevice: BleDevice? = null

    constructor()
    constructor(scan: String, icon: String, bleDevice: BleDevice) : this() {
        this.scan = scan
        this.icon = icon
        this.bleDevice = bleDevice
    }

}

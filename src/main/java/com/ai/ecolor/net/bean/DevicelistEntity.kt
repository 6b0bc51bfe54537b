/*
 * Wraps a nullable list of BDevice records under the device field.
 */
package com.ai.ecolor.net.bean

import com.ai.ecolor.db.bean.BDevice
import com.ai.ecolor.net.bean.base.INoGuardAble

import java.util.ArrayList

class DevicelistEntity : INoGuardAble {
    public var device: ArrayList<BDevice>? = null
}

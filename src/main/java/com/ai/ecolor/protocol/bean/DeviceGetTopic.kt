/*
 * Holds the toapp and todev topic strings; clean resets both to null.
 */
package com.ai.ecolor.protocol.bean

import com.ai.ecolor.inter.INoGuardAble

class DeviceGetTopic : INoGuardAble {
    var toapp: String? = null
    var todev: String? = null
    fun clean() {
        toapp = null
        todev = null
    }
}

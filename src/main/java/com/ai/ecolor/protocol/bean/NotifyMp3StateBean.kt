/*
 * Pairs an MP3 state type with a value; @Keep stops code shrinking from removing or renaming it.
 */
package com.ai.ecolor.protocol.bean

import androidx.annotation.Keep

@Keep
class NotifyMp3StateBean() : ControlTopNotifyBean() {
    var stateType = 0
    var value = 0

    constructor(stateType: Int, value: Int) : this() {
        this.stateType = stateType
        this.value = value
    }
}

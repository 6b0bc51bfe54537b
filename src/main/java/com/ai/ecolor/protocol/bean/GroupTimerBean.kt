/*
 * Reads the group id from byte 1, using index only when that byte is missing, then the open timer
 * from bytes 2–6 and the close timer from bytes 7–11.
 */
package com.ai.ecolor.protocol.bean

class GroupTimerBean(array: ByteArray, index: Int): ModeBean {
    var groupId: Int
    var openTimer: GroupSimgleTimerBean
    var closeTimer: GroupSimgleTimerBean

    init {
        groupId = (array.getOrNull(1)?.toInt() ?: index) and 0xff
        openTimer = GroupSimgleTimerBean(array, 2)
        closeTimer = GroupSimgleTimerBean(array, 2 + 5)
    }

}

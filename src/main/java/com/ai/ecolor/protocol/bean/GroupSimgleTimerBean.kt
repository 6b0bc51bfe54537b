/*
 * Reads one five-byte timer record starting at index, each byte unsigned from 0 to 255; any byte
 * past the array's end reads as 0 rather than throwing.
 */
package com.ai.ecolor.protocol.bean

class GroupSimgleTimerBean(array: ByteArray, index: Int) {
    var switch = 0
    var action = 0
    var dayMask = 0
    var hour = 0
    var min = 0

    init {
        switch = (array.getOrNull(index) ?: 0).toInt() and 0xff
        action = (array.getOrNull(index + 1) ?: 0).toInt() and 0xff
        dayMask = (array.getOrNull(index + 2) ?: 0).toInt() and 0xff
        hour = (array.getOrNull(index + 3) ?: 0).toInt() and 0xff
        min = (array.getOrNull(index + 4) ?: 0).toInt() and 0xff
    }

}

/*
 * Radio state: two channels, volume, play flag and a set-success flag.
 */
package com.ai.ecolor.protocol.bean

class RadioBean : ControlTopNotifyBean() {
    var channelA = 0
    var channelB = 0
    var volume = 0
    var isPlay = false
    var notifySetSuccess = false
}

/*
 * Open holder of MP3 playback values; the no-arg constructor leaves them all at 0 or false, which
 * Mp3SongInfoBean builds on.
 */
package com.ai.ecolor.protocol.bean

open class Mp3StateBean : ModeBean {
    var volume = 0
    var isPlay = false
    var currentMusicId = 0
    var currentPattern = 0

    constructor()
    constructor(volume: Int, isPlay: Boolean, currentMusicId: Int, currentPattern : Int) : this() {
        this.volume = volume
        this.isPlay = isPlay
        this.currentMusicId = currentMusicId
        this.currentPattern = currentPattern
    }
}

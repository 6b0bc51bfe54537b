/*
 * Adds a count and an Int list to the MP3 playback state; the inherited playback fields keep their
 * defaults.
 */
package com.ai.ecolor.protocol.bean

class Mp3SongInfoBean : Mp3StateBean {
    var songSupportList: List<Int> = ArrayList()
    var num = 0

    constructor()
    constructor(num: Int, songSupportList: List<Int>) : this() {
        this.num = num
        this.songSupportList = songSupportList
    }
}

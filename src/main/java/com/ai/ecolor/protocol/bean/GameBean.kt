/*
 * Decodes a game scene from the first four bytes, each read unsigned; an array shorter than four
 * bytes throws.
 */
package com.ai.ecolor.protocol.bean

class GameBean() : BaseSceneBean() {
    var sensitivity: Int = 100
    var isGaming: Boolean = false
    var gameMode: Int = 0

    constructor(result: ByteArray) : this() {
        sceneId = result[0].toInt() and 0xff
        isGaming = (result[1].toInt() and 0xff) == 1
        gameMode = result[2].toInt() and 0xff
        sensitivity = result[3].toInt() and 0xff
    }

}

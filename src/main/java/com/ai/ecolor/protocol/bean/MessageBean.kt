/*
 * Decodes a message scene: scene id, text and background RGB colours, brightness and speed from
 * bytes 0–8, then a length byte and that many UTF-8 bytes of text.
 */
package com.ai.ecolor.protocol.bean

import android.graphics.Color
import androidx.annotation.ColorInt
import unnamed.Logger

class MessageBean() : BaseSceneBean() {
    var text: String = ""

    @ColorInt
    var textColor = 0

    @ColorInt
    var bgColor = 0
    var bgLight = 0
    var speed = 0

    constructor(result: ByteArray) : this() {
        sceneId = result[0].toInt() and 0xff
        textColor = Color.rgb(result[1].toInt() and 0xff, result[2].toInt() and 0xff, result[3].toInt() and 0xff)
        bgColor = Color.rgb(result[4].toInt() and 0xff, result[5].toInt() and 0xff, result[6].toInt() and 0xff)
        bgLight = result[7].toInt() and 0xff
        speed = result[8].toInt() and 0xff
        val length = (result.getOrNull(9) ?: 0.toByte()).toInt() and 0xff
        try {
            // A length that runs past the array, for example 20 in a 25-byte array, throws here,
            // gets logged, and leaves text empty.
            text = String(result, 10, length, Charsets.UTF_8)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}

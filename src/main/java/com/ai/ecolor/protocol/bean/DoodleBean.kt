/*
 * Graffiti scene decoded from a byte array: fixed header fields and a background colour, then a
 * counted list of colours. Each colour is packed with Color.rgb into an opaque ARGB int. The
 * no-argument constructor leaves speed and bgColorLight at 1 and everything else at zero or null.
 */
package com.ai.ecolor.protocol.bean

import android.graphics.Color
import java.io.Serializable
import unnamed.Logger

class DoodleBean : BaseSceneBean,Serializable {
    var graffitiId = 0
    var speed = 1
    var direction = 0
    var bgColor = 0
    var bgColorLight = 1
    var graffitiData: IntArray? = null

    constructor() : super()

    constructor(result: ByteArray) : this() {
        this.sceneId = ( result.get(0).toUByte().toInt() and 0xFF )
        this.graffitiId = ( result.get(1).toUByte().toInt() and 0xFF )
        this.speed = ( result.get(2).toUByte().toInt() and 0xFF )
        this.direction = ( result.get(3).toUByte().toInt() and 0xFF )

        var r: Int = result.get(4).toUByte().toInt() and 0xFF
        var g: Int = result.get(5).toUByte().toInt() and 0xFF
        var b: Int = result.get(6).toUByte().toInt() and 0xFF
        this.bgColor = Color.rgb(r, g, b)

        this.bgColorLight = ( result.get(7).toUByte().toInt() and 0xFF )

        // Header indices 0 to 8 are read outside the try, so fewer than nine bytes makes the
        // constructor throw.
        var lengthJ = ( result.get(8).toUByte().toInt() and 0xFF )

        graffitiData = IntArray(lengthJ)
        // 数据不足时保留已解析的颜色
        try {
            for (it in 0 until lengthJ) {
                // Entry i uses bytes 9+3i to 11+3i, so a count of 2 needs 15 bytes, and any
                // shortfall leaves the later entries at 0.
                graffitiData?.set(it, Color.rgb( result.get(it*3 + 9).toUByte().toInt() and 0xFF,result.get(it*3 + 10).toUByte().toInt() and 0xFF,result.get(it*3 + 11).toUByte().toInt() and 0xFF ))
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}

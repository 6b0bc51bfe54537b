/*
 * Night-light scene decoded from at least four unsigned bytes, or left at zeros.
 */
package com.ai.ecolor.protocol.bean

class BedlampNightLight : BaseSceneBean {
    constructor() : super()

    constructor(result: ByteArray) : this() {
        this.sceneId = ( result.get(0).toUByte().toInt() and 0xFF )
        this.cw = ( result.get(2).toUByte().toInt() and 0xFF )
        // Warm value sits at index 1, ahead of cool at index 2.
        this.ww = ( result.get(1).toUByte().toInt() and 0xFF )
        this.light = ( result.get(3).toUByte().toInt() and 0xFF )
    }

    var cw = 0
    var ww = 0
    var light = 0
}

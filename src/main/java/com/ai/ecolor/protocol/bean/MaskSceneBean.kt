/*
 * Takes bytes 1 and 2 of the scene data as modes, each null when missing.
 */
package com.ai.ecolor.protocol.bean

class MaskSceneBean(var data: ByteArray) : BaseSceneBean() {
    var lastMode: Byte? = null
    var maskMode: Byte? = null

    init {
        lastMode = data.getOrNull(1)
        maskMode = data.getOrNull(2)
    }
}

/*
 * Wraps raw scene bytes. sceneId is signed, so 0x80 gives -128, while getIndexInt(0) gives 128; a
 * missing index gives 0.
 */
package com.ai.ecolor.protocol.bean

open class UpdateSceneBean(val data: ByteArray) : ModeBean{

    val sceneId: Int?
        get() = data.firstOrNull()?.toInt()

    fun getIndexInt(index: Int): Int {
        return (data.getOrNull(index) ?: 0).toInt() and 0xff
    }

    val subSceneId: Byte?
        get() = data.getOrNull(1)
}

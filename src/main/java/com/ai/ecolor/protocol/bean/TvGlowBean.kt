/*
 * Scene holding isQuike, mode and sensitibity, the last two kept as raw bytes.
 */
package com.ai.ecolor.protocol.bean

class TvGlowBean : BaseSceneBean() {
    var isQuike = false
    var mode: Byte = 0
    var sensitibity: Byte = 0
}

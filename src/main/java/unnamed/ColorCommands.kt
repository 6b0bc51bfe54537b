/*
 * Builds every doodle frame through frame, which puts the scene byte first and truncates each
 * field to one byte.
 */
package unnamed

import android.graphics.Color

/**
 * The doodle (pixel graffiti) mode's frames (scene 0x05 in `AA 04`) for the picture being shown:
 * `[05, 02, speed]`, `[05, 03, direction]` (the animation mode), `[05, 04, r, g, b, light%, n,
 * n RGB cells]` background and picture (cells column by column, bottom up, black = empty, as
 * DoodleBean reads them back), `[05, 05]` back to the lamp's own picture. Selecting a stored
 * picture is CommandBuilder.selectGraffiti `[05, 01, id]`.
 */
object ColorCommands {
    const val SCENE = 0x05

    fun encodeSpeed(speed: Int) = frame(2, speed)

    fun encodeMode(direction: Int) = frame(3, direction)

    fun encodeColors(bgColor: Int, light: Int, cells: IntArray): CommandPacket {
        // The cell count is a single byte, so 256 cells would be sent as 0.
        val head = intArrayOf(4, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor), light, cells.size)
        val rgb = cells.flatMap { listOf(Color.red(it), Color.green(it), Color.blue(it)) }
        // Two cells give 1 scene byte + 6 head bytes + 6 RGB bytes = 13 data bytes.
        return frame(*head, *rgb.toIntArray())
    }

    fun encodeClear() = frame(5)

    internal fun frame(vararg field: Int) = CommandPacket.create().apply {
        data = byteArrayOf(SCENE.toByte()) + ByteArray(field.size) { field[it].toByte() }
    }
}

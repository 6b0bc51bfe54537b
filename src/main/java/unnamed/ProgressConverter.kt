/*
 * Turns a slider percentage into a night-light frame: the scene byte first, then the field number
 * and its values.
 */
package unnamed

/**
 * The night-light mode's frames (scene 0x16 = 22 in `AA 04`): a slider percentage becomes the
 * lamp's value. Brightness `[16, 02, light]` (1..100); colour temperature `[16, 01, ww, cw]`
 * with cw = percent·2.55 and ww its complement, as the lamp pushes them back (UpdateSceneBean).
 */
object ProgressConverter {
    const val SCENE = 0x16

    /**
     * Out-of-range input is clamped: 0 is sent as 1 and 150 as 100.
     */
    fun toDeviceValue(progress: Int): CommandPacket = frame(2, progress.coerceIn(1, 100))

    fun toColorValue(progress: Int): CommandPacket {
        // Example: 50·2.55 truncates to 127, so ww is 128.
        val cw = (progress.coerceIn(0, 100) * 2.55).toInt()
        return frame(1, 255 - cw, cw)
    }

    private fun frame(vararg field: Int) = CommandPacket.create().apply {
        data = byteArrayOf(SCENE.toByte()) + ByteArray(field.size) { field[it].toByte() }
    }
}

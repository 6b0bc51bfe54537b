/*
 * Builds the scene's command frames: each starts with the scene byte, then a field number and its
 * values, so text, text colour, background and speed each go out in their own frame.
 */
package unnamed

import android.graphics.Color

/**
 * The scrolling-message mode's frames (scene 0x18 = 24 in `AA 04`), laid out as the lamp pushes
 * them back (ModeMessageFragment.onSceneUpdate): `[18, 01, len, utf-8 text]`, `[18, 02, r, g, b]`
 * text colour, `[18, 03, r, g, b, light%]` background, `[18, 04, speed]`.
 */
object Commands {
    const val SCENE = 0x18

    /** The lamp shows at most [MAX_TEXT] bytes of text. */
    const val MAX_TEXT = 200

    fun text(text: String): CommandPacket {
        // Text over MAX_TEXT bytes keeps only its first 200 bytes, so the length byte written next
        // never exceeds 200 and fits one unsigned byte.
        val bytes = text.toByteArray(Charsets.UTF_8).let { if (it.size > MAX_TEXT) it.copyOf(MAX_TEXT) else it }
        return frame(byteArrayOf(SCENE.toByte(), 1, bytes.size.toByte()) + bytes)
    }

    fun textColor(color: Int) = fields(2, Color.red(color), Color.green(color), Color.blue(color))

    fun bgColor(color: Int, light: Int) = fields(3, Color.red(color), Color.green(color), Color.blue(color), light)

    fun speed(speed: Int) = fields(4, speed)

    /**
     * Each value keeps only its low 8 bits: fields(3, 255, 0, 0, 80) gives 18 03 FF 00 00 50.
     */
    private fun fields(vararg v: Int) = frame(byteArrayOf(SCENE.toByte()) + ByteArray(v.size) { v[it].toByte() })

    private fun frame(bytes: ByteArray) = CommandPacket.create().apply { data = bytes }
}

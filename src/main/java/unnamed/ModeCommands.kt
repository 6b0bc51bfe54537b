/*
 * Both create overloads return a CommandPacket holding the register number and a two-byte payload.
 */
package unnamed

/**
 * The FM radio of the wake-up lamp (E4B02), register 0x29: `AA 29 [op, value]` with op 1 play
 * (1) / pause (0), 2 search down (0) / up (1), 3 volume. The lamp's state reads back as
 * `33 29 [playing, channel, decimal, volume]` (RadioPlayerFragment.onRadioDataReceived).
 */
class ModeCommands {
    companion object Factory {
        const val REGISTER = 0x29

        fun create(op: Int, value: Int): CommandPacket = CommandPacket.create().apply {
            writeCommand(REGISTER)
            // toByte keeps the low 8 bits, so values above 255 wrap, e.g. 256 becomes 0.
            data = byteArrayOf(op.toByte(), value.toByte())
        }

        /**
         * create(true) gives the payload 1, 1 and create(false) gives 1, 0.
         */
        fun create(play: Boolean) = create(1, if (play) 1 else 0)
    }
}

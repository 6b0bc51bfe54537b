package unnamed

/**
 * The on-lamp FM radio of E4B02 (register 0x29, read as [playing, channel MHz, channel tenths,
 * volume]): 0xAA 0x29 [op, value] with op 1 play (1) or pause (0), 2 search down (0) or up (1),
 * 3 volume.
 */
class ModeCommands {
    companion object Factory {
        fun create(op: Int, value: Int): CommandPacket = CommandPacket().apply {
            setHeader(0xAA.toByte())
            setCommand(0x29)
            setPayload(byteArrayOf(op.toByte(), value.toByte()))
        }

        fun create(play: Boolean): CommandPacket = create(1, if (play) 1 else 0)
    }
}

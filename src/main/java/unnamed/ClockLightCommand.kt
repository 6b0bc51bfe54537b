/*
 * Builds the clock-light packet from its three settings.
 */
package unnamed

/** The clock light of E4B02 (register 0x28, read as [open, mode, brightness]): 0xAA 0x28 [open, mode, brightness]. */
object ClockLightCommand {
    fun create(open: Boolean, mode: Int, brightness: Int): CommandPacket = CommandPacket().apply {
        setHeader(0xAA.toByte())
        setCommand(0x28)
        // Mode and brightness keep only their low 8 bits, so 300 is sent as 44.
        setPayload(byteArrayOf(if (open) 1 else 0, mode.toByte(), brightness.toByte()))
    }
}

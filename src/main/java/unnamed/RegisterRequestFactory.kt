/*
 * Builds the firmware-update command packets. Each method packs its arguments little-endian into a
 * buffer and wraps it, with its opcode, in an OtaPacket. Opcodes 0 and 1 send an empty payload.
 */
package unnamed

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The update requests (Freqchip-style OTA, ble-protocol.md section 6). */
object RegisterRequestFactory {
    /**
     * Every payload fills its buffer exactly, so array() holds no spare bytes. Example: address
     * 0x1000 with 3 data bytes gives 00 10 00 00 03 00, then the 3 bytes, 9 bytes in all. A length
     * beyond data.size makes put throw.
     */
    private fun le(size: Int) = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)

    /** Opcode 0: the storage type; bit 4 of reply byte 4 picks the larger MTU. */
    @JvmStatic fun readRegisterFlagCommand(): CommandPacket = OtaPacket(0, ByteArray(0))

    /** Opcode 1: the storage base address (reply bytes 4..7). */
    @JvmStatic fun readTimestampCommand(): CommandPacket = OtaPacket(1, ByteArray(0))

    /** Opcode 3: erase the page at [address]. */
    @JvmStatic fun writeSceneByIdCommand(address: Int): CommandPacket = OtaPacket(3, le(4).putInt(address).array())

    /** Opcode 5: write [length] bytes of [data] at [address]; the reply echoes the address. */
    @JvmStatic fun registerCommand(address: Int, data: ByteArray, length: Int): CommandPacket =
        OtaPacket(5, le(6 + length).putInt(address).putShort(length.toShort()).put(data, 0, length).array())

    /** Opcode 9: finish with the image's [crc] and [size], then reboot. */
    @JvmStatic fun writeLongCommand(crc: Int, size: Long): CommandPacket =
        OtaPacket(9, le(8).putInt(crc).putInt(size.toInt()).array())
}

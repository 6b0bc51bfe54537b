/*
 * Packs one firmware-update request; the opcode is both the packet's command and the payload's
 * first byte.
 */
package unnamed

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A firmware-update request, written raw to the update service: [opcode, length u16 LE, body]. The
 * lamp answers [result, opcode, length u16 LE, body]; result 0 matches header 0 and the opcode.
 */
class OtaPacket(opcode: Int, body: ByteArray) : CommandPacket() {
    init {
        command = opcode.toByte()
        // Example: opcode 1 with a 4-byte body gives payload 01 04 00 followed by the body.
        payload = ByteBuffer.allocate(3 + body.size).order(ByteOrder.LITTLE_ENDIAN)
            .put(opcode.toByte()).putShort(body.size.toShort()).put(body).array()
    }
}

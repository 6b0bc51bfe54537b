/*
 * Builds CommandPackets: each starts with 0xaa and a command from writeCommand, which is 32 for
 * guidPacket and 34 for every packet made through newPacket. Packets from newPacket then carry one
 * sub-command byte and an optional payload.
 */
package unnamed

class CommandFactory {
    companion object {
        fun guidPacket(guid: String): CommandPacket {
            val packet = CommandPacket()
            packet.writeByte(0xaa.toByte())
            packet.writeCommand(32)
            val bytes = guid.toByteArray(Charsets.UTF_8)
            packet.writeBytes(byteArrayOf(bytes.size.toByte(), *bytes))
            return packet
        }

        fun stringPacket(cmd: Byte, data: String): CommandPacket {
            val packet = newPacket()
            val dataArray = data.toByteArray(Charsets.UTF_8)
            // The payload is laid out as [cmd, length, bytes], where length is the UTF-8 byte
            // count cut to one byte, so only its low eight bits survive. For example, ssid "ab"
            // writes 0x01, 0x02, 0x61, 0x62.
            packet.writeBytes(byteArrayOf(cmd, dataArray.size.toByte(), *dataArray))
            return packet
        }

        fun ssidPacket(ssid: String): CommandPacket {
            return stringPacket(1, ssid)
        }

        fun passwordPacket(pwd: String): CommandPacket {
            return stringPacket(2, pwd)
        }

        fun statePacket(openOrClose: Boolean): CommandPacket {
            val packet = newPacket()
            val b =
                if (openOrClose)
                    // When DebugFlags.isDebug() is true, 0x80 is added to the on/off bit, so
                    // closing in that mode sends 0x03, 0x80.
                    if (DebugFlags.isDebug()) 0x81 else 0x01
                else
                    if (DebugFlags.isDebug()) 0x80 else 0x00
            packet.writeBytes(byteArrayOf(0x03, b.toByte()))
            return packet
        }

        fun queryPacket(): CommandPacket {
            val packet = newPacket()
            packet.writeBytes(byteArrayOf(0x04))
            return packet
        }

        fun statusPacket(): CommandPacket {
            val packet = newPacket()
            packet.writeBytes(byteArrayOf(0x05))
            return packet
        }

        fun newPacket(): CommandPacket {
            val packet = CommandPacket()
            packet.writeByte(0xaa.toByte())
            packet.writeCommand(34)
            return packet
        }
    }
}

/*
 * Builds four-byte command packets. createBaseCommand sets header 0xAA, length 4 and data 0x12
 * 0x01 0x00 0x00, and each factory then overwrites bytes 2 and 3.
 */
package unnamed

class CommandPackets {
    companion object CommandFactory {
        // 创建设置值的命令
        fun createSetValueCommand(value: Int): CommandPacket {
            val command = createBaseCommand()
            command.getData()[2] = 0x01
            // toByte() keeps only the low 8 bits, so a value of 300 is sent as 0x2C.
            command.getData()[3] = value.toByte()
            return command
        }

        // 创建设置标志的命令
        fun createSetFlagCommand(flag: Boolean): CommandPacket {
            val command = createBaseCommand()
            command.getData()[2] = 0x02
            command.getData()[3] = if (flag) 0x00 else 0x01
            return command
        }

        fun createBaseCommand(): CommandPacket {
            return CommandPacket().apply {
                setHeader(0xAA.toByte())
                setLength(0x04)
                setData(byteArrayOf(0x12, 0x01, 0x00, 0x00))
            }
        }
    }
}

/*
 * Every builder funnels into packet(), which writes the command and turns each Int into one byte.
 * The group commands pass through group(), which either wraps the lamp's own command in a 0x43
 * frame addressed by tag and group or, for Wi-Fi, returns it bare. Example: tag 0x1234, group 5
 * and brightness 80 give 43 [12, 34, 05, 03, 50] over Bluetooth and 03 [50] over Wi-Fi. Builder is
 * also reachable from Java through a static getter.
 */
package unnamed

import com.ai.ecolor.protocol.bean.TimerBean

/**
 * Group command frames. A Bluetooth group is reached through one connected member, which passes a
 * group frame on to the other members of the group over the air:
 * - member set-up `AA 40 [add 1/remove 0, tag hi, tag lo, groupId, deviceId]`, answered `AA 40 [1]` on success;
 * - delete a group `AA 42 [version, groupId]`: every member leaves it;
 * - a command for the whole group `AA 43 [tag hi, tag lo, groupId, cmd, payload...]`, where cmd/payload is the
 *   lamp's own write (`01` switch, `03` brightness, `04` colour, or a mode with its settings, `11` timer).
 * A Wi-Fi group is reached by publishing the plain write (`AA cmd payload`) to each member's topic.
 */
object PacketBuilder {
    const val CMD_MEMBER = 0x40
    const val CMD_DELETE = 0x42
    const val CMD_GROUP = 0x43

    @JvmStatic
    val builder get() = Builder

    /**
     * toByte keeps the low 8 bits, so each value must be 0..255 to arrive unchanged; 300 would be
     * sent as 44.
     */
    private fun packet(cmd: Int, vararg data: Int): CommandPacket = CommandPacket.create().apply {
        writeCommand(cmd)
        payload = ByteArray(data.size) { data[it].toByte() }
    }

    /** [cmd] with [data] for group [groupId]: wrapped for a Bluetooth group, plain for a Wi-Fi one. */
    private fun group(tag: Int, groupId: Int, wifi: Boolean, cmd: Int, vararg data: Int): CommandPacket =
        if (wifi) packet(cmd, *data) else packet(CMD_GROUP, tag shr 8 and 0xff, tag and 0xff, groupId, cmd, *data)

    /** Switches the whole group off ([off]) or on. */
    @JvmStatic
    fun buildGroupCommand(tag: Int, groupId: Int, off: Boolean, wifi: Boolean) = group(tag, groupId, wifi, 0x01, if (off) 0 else 1)

    /**
     * Not wrapped in 0x43 and with no Wi-Fi form: the group is named only by version and groupId.
     */
    @JvmStatic
    fun buildDeleteGroupCommand(version: Int, groupId: Int) = packet(CMD_DELETE, version, groupId)

    object Builder {
        // Takes on rather than off, so it passes the inverse to buildGroupCommand.
        fun build(tag: Int, groupId: Int, on: Boolean, wifi: Boolean) = buildGroupCommand(tag, groupId, !on, wifi)

        /** Adds ([add]) the member numbered [deviceId] to group [groupId], or takes it out. */
        fun buildCommand(tag: Int, groupId: Int, deviceId: Int, add: Boolean) =
            packet(CMD_MEMBER, if (add) 1 else 0, tag shr 8 and 0xff, tag and 0xff, groupId, deviceId)

        // Only the first byte is checked; a null or empty reply counts as failure.
        fun isSuccess(data: ByteArray?) = data != null && data.isNotEmpty() && data[0].toInt() == 1

        fun buildColor(tag: Int, groupId: Int, r: Int, g: Int, b: Int, wifi: Boolean) = group(tag, groupId, wifi, 0x04, 0x01, r, g, b, 0, 0)

        fun buildBrightness(tag: Int, groupId: Int, brightness: Int, wifi: Boolean) = group(tag, groupId, wifi, 0x03, brightness)

        /**
         * A mode switch with the mode's settings (`04 [02, mode, settings...]`), so that one frame does what a single lamp's
         * tab does in several writes: here the scenes mode (2) playing preset [scene] (its field 1, as `B4 [01, index]` sets it).
         */
        fun buildScene(tag: Int, groupId: Int, scene: Int, wifi: Boolean) = group(tag, groupId, wifi, 0x04, 0x02, 0x02, scene)

        /**
         * Music (mode 0) with its settings as a single lamp's music tab writes them: [sensitivity] (field 2), then the
         * automatic colour flag [auto] and the colour r, g, b (field 4), in the switch frame of [buildScene].
         */
        fun buildMusic(tag: Int, groupId: Int, sensitivity: Int, auto: Boolean, r: Int, g: Int, b: Int, wifi: Boolean) =
            group(tag, groupId, wifi, 0x04, 0x02, 0x00, sensitivity, if (auto) 1 else 0, r, g, b)

        /** Timer 0 switches on, 1 off, in the single lamp's layout (ProtocolCommands.buildTimerCommand): [enabled], week-day mask [week] (bit 0 Monday), [hour]:[minute]. */
        fun buildTimer(tag: Int, groupId: Int, onTimer: Boolean, enabled: Boolean, week: Int, hour: Int, minute: Int) =
            group(tag, groupId, false, 0x11, *ProtocolCommands.buildTimerCommand(if (onTimer) 0 else 1, TimerBean().apply {
                // The week bits become day numbers: bit n-1 set means day n, so week 5 (binary
                // 101) gives [1, 3]. Bluetooth wrapping is always used here, and only the built
                // payload is reused, with 0x11 as the command. The and 0xff widens bytes such as
                // -1 back to 255 so that packet() re-encodes them unchanged.
                enable = enabled; action = onTimer; dayMask = (1..7).filter { week shr (it - 1) and 1 == 1 }; h = hour; m = minute
            }).payload.map { it.toInt() and 0xff }.toIntArray())
    }
}

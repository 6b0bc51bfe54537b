/*
 * Builds the doodle selection frame through ColorCommands.frame.
 */
package unnamed

/** Makes the lamp show its stored doodle number [id] (0-based): `AA 04 [05, 01, id]`. */
object CommandBuilder {
    fun selectGraffiti(id: Int): CommandPacket = ColorCommands.frame(1, id)
}

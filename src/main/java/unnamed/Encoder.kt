package unnamed

/** A TV-glow pixel frame for the lamp ([0xAA, 0x04, 0x12, 0x00, 0x04, count, rgb...]), sent raw. */
class Encoder : ColorController() {
    /** Takes a copy of [frame], so the caller can fill the next one while this one waits to be sent. */
    fun encode(frame: ByteArray) = setData(frame.copyOf())
}

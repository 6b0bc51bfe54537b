/*
 * Lets a caller stream a prebuilt frame through the CommandPacket send path: header, command and
 * bytes are all read from the held array.
 */
package unnamed

/**
 * A raw frame for the lamp, written as it stands in a byte array the caller keeps
 * ([0xAA, 0x04, ...], the header included): the caller may rewrite the array between sends, each
 * send carries what it holds then. Streamed (camera colours), so no reply is awaited.
 */
open class ColorController : CommandPacket() {
    private var frame = ByteArray(0)

    init {
        isIgnoreResponse = true
    }

    override fun setData(data: ByteArray?) {
        frame = data ?: ByteArray(0)
    }

    override fun getData(): ByteArray = frame

    /**
     * An empty array falls back to the header and command fields.
     */
    override fun getHeader(): Byte = frame.getOrElse(0) { header }

    override fun getCommand(): Byte = frame.getOrElse(1) { command }

    /** The frame, zero-padded up to [size] bytes (never cut). */
    override fun getBytes(size: Int): ByteArray = frame.copyOf(maxOf(size, frame.size))
}

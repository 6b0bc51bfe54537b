/*
 * Fills a fixed-size byte buffer through append, which throws past size; toByteArray copies it
 * into a new array of totalSize() bytes.
 */
package unnamed

class ByteArrayBuilder(size: Int) : SpreadBuilder<ByteArray>(size) {
    @JvmField
    val buffer = ByteArray(size)

    override fun sizeOf(array: ByteArray): Int {
        return array.size
    }

    fun append(b: Byte) {
        buffer[count++] = b
    }

    fun toByteArray(): ByteArray {
        val result = ByteArray(totalSize())
        copyInto(buffer, result)
        return result
    }
}

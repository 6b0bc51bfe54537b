package unnamed

import java.io.EOFException
import java.io.IOException
import java.util.zip.DataFormatException
import java.util.zip.Inflater

 class InflaterSource(
    private val  source: BufferedSource,
    private  val inflater: Inflater
) :
    Source {
    private var closed: Boolean = false
    /**
     * When we call Inflater.setInput(), the inflater keeps our byte array until it needs input again.
     * This tracks how many bytes the inflater is currently holding on to.
     */
    private var pendingInput: Int = 0

    @Throws(IOException::class)
    fun inflate(sink: BufferSource, byteCount: Long): Long {
        require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
        check(!closed) { "closed" }
        if (byteCount == 0L) return 0L

        try {
            // Decompress bytes directly into the sink's writable segment.
            val tail = sink.writableSegment( 1)
            // Caps output at the room left in the tail segment, taken as 8192 bytes. With limit
            // 8000 and byteCount 1000, at most 192 bytes are inflated.
            val maxToCopy = minOf(byteCount,  8192L - tail.limit)

            // Prepare the inflater with input until it has remaining bytes.
            refillInput()

            val bytesInflated = inflater.inflate(tail.data, tail.limit, maxToCopy.toInt())

            // Now that we've freed some inflater input, maybe more to release to the source.
            releaseConsumedInput()

            // If we produced decompressed bytes, add them to this segment and return.
            if (bytesInflated > 0) {
                tail.limit += bytesInflated
                sink.size += bytesInflated
                return bytesInflated.toLong()
            }

            // If we consumed a whole segment, clean it up.
            if (tail.pos == tail.limit) {
                sink.head = tail.pop()
                SegmentPool.recycle(tail)
            }

            return 0L
        } catch (e: DataFormatException) {
            throw IOException(e)
        }
    }

    @Throws(IOException::class)
    override fun read(sink: BufferSource, byteCount: Long): Long {
        while (true) {
            val bytesInflated = inflate(sink, byteCount)
            if (bytesInflated > 0) return bytesInflated
            // A finished stream, or one that needs a dictionary, ends the read with -1 instead of
            // looping.
            if (inflater.finished() || inflater.needsDictionary()) return -1L
            // Input ran out before the inflater finished, so the compressed data is truncated.
            if (source.exhausted()) throw EOFException("source exhausted prematurely")
        }

    }

    @Throws(IOException::class)
    override fun close() {
        // Close is idempotent. The inflater is ended before the flag is set and the source is
        // closed.
        if (closed) return
        inflater.end()
        closed = true
        source.close()
    }

    override fun timeout(): Timeout {
        return source.timeout()
    }

    @Throws(IOException::class)
    private fun releaseConsumedInput() {
        if (pendingInput == 0) return

        // Bytes the inflater has taken from the array it was handed. With pendingInput 100 and
        // remaining 30, 70 bytes are skipped from the source.
        val toRelease: Int = pendingInput - inflater.remaining
        pendingInput -= toRelease
        source.skip(toRelease.toLong())
    }

    @Throws(IOException::class)
    private fun refillInput(): Boolean {
        if (!inflater.needsInput()) return false

        // Returns true only when the source is exhausted. inflate ignores the result, and read
        // checks exhaustion itself.
        if (source.exhausted()) return true

        // Hand the bytes of the source buffer's head segment to the inflater.
        val head = source.buffer.head

        // Only the head segment is handed over, so each refill supplies at most one segment of
        // input.
        pendingInput = head!!.limit - head.pos
        inflater.setInput(head.data, head.pos, pendingInput)
        return false
    }

}

/*
 * Holds the last 50 written frames as hex strings in one shared deque. record ignores null, and
 * when the deque is full it drops the oldest first, so the 51st frame evicts the 1st.
 */
package unnamed

import com.clj.fastble.utils.HexUtil

/** Keeps the last frames written to the lamp, for the debug log. */
class SendRecorder {
    companion object Instance {
        private const val MAX = 50
        val frames = ArrayDeque<String>()

        @Synchronized fun record(bytes: ByteArray?) {
            if (bytes == null) return
            if (frames.size == MAX) frames.removeFirst()
            frames.addLast(HexUtil.encodeHexStr(bytes))
        }
    }
}

/*
 * Extends BufferSource with two readers over its circular list of segments. selectPrefix walks an
 * Options trie against the buffered bytes without consuming them. readUtf8Line consumes one line,
 * given the index of its newline byte.
 */
package unnamed

/**
 * The sixteen digit characters as bytes, so each index equals its digit value.
 */
val hexDigitBytes: ByteArray = "0123456789abcdef".asUtf8ToByteArray()

// Walks the trie of the given options over the buffered bytes and returns the matched option index,
// or -1 when nothing matches (-2 when the buffer ran out and truncated matches are selected).
fun BufferSource.selectPrefix(options: Options, selectTruncated: Boolean = false): Int {
    var scanOrSelect: Int
    var nextStep: Int
    var selectChop: Int
    val s = this
    val head = s.head
    if (head == null) {
        return if (!selectTruncated) -1 else -2
    }
    var d = head.data
    var pos = head.pos
    var limit = head.limit
    val node = options.trie()
    // s2 is the segment being read; it becomes null once next wraps back to head, which means the
    // buffered data is used up.
    var s2: Segment? = head
    var offset = 0
    // Holds the index of the longest option fully matched so far, returned when a later byte
    // fails.
    var selectChop2 = -1
    outer@ while (true) {
        val trieIndex = offset
        val trieIndex2 = trieIndex + 1
        // Each node starts with a count and an option index. A count n ≥ 0 lists n candidate bytes
        // followed by n next-entries. A count -n lists n bytes to match in order, followed by one
        // next-entry. The option index is -1 when no option ends at this node.
        val scanOrSelect2 = node[trieIndex]
        val trieIndex3 = trieIndex2 + 1
        val selectChop3 = node[trieIndex2]
        if (selectChop3 != -1) {
            selectChop2 = selectChop3
        }
        if (s2 == null) {
            break
        }
        if (scanOrSelect2 >= 0) {
            // Select node: one byte is compared against a list of candidates.
            scanOrSelect = pos + 1
            val b = d[pos].toInt() and 255
            selectChop = -1
            val rangeLimit = trieIndex3 + scanOrSelect2
            var i = trieIndex3
            while (true) {
                if (i >= rangeLimit) {
                    return selectChop2
                } else if (b != node[i]) {
                    i++
                } else {
                    // The next-entry sits scanOrSelect2 places after the matching candidate byte.
                    selectChop = node[i + scanOrSelect2]
                    if (scanOrSelect == limit) {
                        val next2 = s2!!.next
                        scanOrSelect = next2!!.pos
                        val d2 = next2.data
                        val limit2 = next2.limit
                        if (next2 === head) {
                            s2 = null
                            limit = limit2
                            d = d2
                        } else {
                            limit = limit2
                            d = d2
                            s2 = next2
                        }
                    }
                    break
                }
            }
        } else {
            // Scan node: the following bytes must match a fixed run.
            var byteOffset = pos
            var trieIndex4 = trieIndex3
            // scanOrSelect2 is negative here; e.g. -3 puts the run at trieIndex3..trieIndex3+2 and
            // its next-entry at trieIndex3+3.
            val scanLimit = trieIndex4 - scanOrSelect2
            while (true) {
                scanOrSelect = byteOffset + 1
                nextStep = d[byteOffset].toInt() and 255
                trieIndex4++
                if (nextStep != node[trieIndex4 - 1]) {
                    return selectChop2
                }
                val scanComplete = trieIndex4 == scanLimit
                if (scanOrSelect == limit) {
                    val next3 = s2!!.next
                    scanOrSelect = next3!!.pos
                    val d3 = next3.data
                    val limit3 = next3.limit
                    if (next3 === head) {
                        // The data ran out before the run finished, so the match stays undecided.
                        if (!scanComplete) {
                            break@outer
                        }
                        s2 = null
                    } else {
                        s2 = next3
                    }
                    d = d3
                    limit = limit3
                }
                if (scanComplete) {
                    selectChop = node[trieIndex4]
                    break
                }
                byteOffset = scanOrSelect
            }
        }
        // A next-entry of 0 or more is the selected option; a negative one is the negated trie
        // offset of the next node, e.g. -12 continues at node[12].
        if (selectChop >= 0) {
            return selectChop
        }
        offset = -selectChop
        pos = scanOrSelect
    }
    if (selectTruncated) {
        return -2
    }
    return selectChop2
}

fun BufferSource.readUtf8Line(newline: Long): String {
    val data: String
    // The newline > 0 test keeps getByte from reading index -1. E.g. bytes a, b, 13, 10 with
    // newline 3 read "ab" and skip two bytes; without the 13, only one byte is skipped.
    if (newline > 0 && getByte(newline - 1) == 13.toByte()) {
        data = readUtf8(newline - 1)
        skip(2)
    } else {
        data = readUtf8(newline)
        skip(1)
    }
    return data
}

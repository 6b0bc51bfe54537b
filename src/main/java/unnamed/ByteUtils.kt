/*
 * Holds stand-alone byte helpers: a bounds check, hex text for Int and Byte built from
 * HexDigits.getHexChars(), byte-order swaps and a comparison of two array ranges.
 */
package unnamed

fun checkOffsetAndCount(arrayLength: Long, offset: Long, count: Long) {
    // OR-ing offset and count gives a negative result when either one is negative, so one test
    // catches both; comparing arrayLength - offset with count avoids computing offset + count,
    // which could overflow.
    if (offset or count < 0 || offset > arrayLength || arrayLength - offset < count) {
        throw ArrayIndexOutOfBoundsException("size=$arrayLength offset=$offset byteCount=$count")
    }
}

// Hex form without leading zeros.
fun Int.toHexString(): String {
    val result: String
    // Zero returns early; otherwise, e.g. 255 gives nibbles 0,0,0,0,0,0,15,15 and only the last
    // two are kept.
    if (this == 0) {
        return "0"
    }
    val data = CharArray(8)
    data[0] = HexDigits.getHexChars()[this ushr 28 and 15]
    data[1] = HexDigits.getHexChars()[this ushr 24 and 15]
    data[2] = HexDigits.getHexChars()[this ushr 20 and 15]
    data[3] = HexDigits.getHexChars()[this ushr 16 and 15]
    data[4] = HexDigits.getHexChars()[this ushr 12 and 15]
    data[5] = HexDigits.getHexChars()[this ushr 8 and 15]
    data[6] = HexDigits.getHexChars()[this ushr 4 and 15]
    data[7] = HexDigits.getHexChars()[this and 15]
    var offset = 0
    while (offset < data.size && data[offset] == '0') {
        offset++
    }
    result = String(data, offset, data.size - offset)
    return result
}

fun Byte.toHexString(): String {
    // Both nibbles are masked with 15, so a negative byte still gives two digits; e.g. -1 gives
    // nibbles 15 and 15.
    return String(charArrayOf(HexDigits.getHexChars()[(this.toInt() shr 4) and 15], HexDigits.getHexChars()[this.toInt() and 15]))
}

fun Short.reverseBytesShort(): Short {
    // Masking to 16 bits first keeps sign extension out; e.g. 0x1234 becomes 0x3412.
    val i = this.toInt() and 65535
    return ((i shl 8 and 65280) or (i ushr 8 and 255)).toShort()
}

fun Int.reverseBytesInt(): Int {
    return  (this and 255) shl 24 or
            (this and 16711680).ushr(8) or
            ((this and 65280) shl 8) or
            // ushr keeps the top byte from sign-extending; e.g. 0x12345678 becomes 0x78563412.
            this.ushr(24)
}

fun rangeEquals(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
    // Both ranges must lie inside their arrays or indexing throws; a byteCount of zero returns
    // true.
    for (i in 0 until byteCount) {
        if (a[i + aOffset] != b[i + bOffset]) {
            return false
        }
    }
    return true
}

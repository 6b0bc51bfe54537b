/*
 * Converts between byte arrays and strings, always as UTF-8 rather than the platform default.
 */
package unnamed

fun ByteArray.toUtf8String(): String {
    return String(this, Charsets.UTF_8)
}

fun String.asUtf8ToByteArray(): ByteArray {
    return toByteArray(Charsets.UTF_8)
}

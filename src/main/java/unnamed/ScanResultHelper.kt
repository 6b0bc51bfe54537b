/*
 * Returns the scanner's text with surrounding whitespace trimmed, so " ab12 " gives "ab12". It
 * returns null when the intent or its extra is missing.
 */
package unnamed

import android.content.Intent

/** Reads the text a QR-code scanner returns (the share id); "SCAN_RESULT" is the scanner's usual result extra. */
object ScanResultHelper {
    private const val RESULT = "SCAN_RESULT"

    fun parseResult(data: Intent?): String? = data?.getStringExtra(RESULT)?.trim()
}

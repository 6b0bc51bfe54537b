package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates as text in the phone's language. */
object DateUtils {
    /** [millis] in [pattern]; [default] when it is not a time (0 or less). */
    fun format(millis: Long, pattern: String, default: String = ""): String =
        if (millis <= 0) default else SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    /** A server time ("yyyy-MM-dd HH:mm:ss") in [pattern]; the text itself when it does not parse. */
    fun format(time: String?, pattern: String): String = try {
        SimpleDateFormat(pattern, Locale.getDefault()).format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time!!)!!)
    } catch (e: Exception) {
        time ?: ""
    }
}

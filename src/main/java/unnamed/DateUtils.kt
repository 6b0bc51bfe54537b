/*
 * Formats timestamps and server time strings, and reads single fields of the current local time.
 * Every call makes its own SimpleDateFormat, because that class is not thread-safe and must not be
 * shared.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Dates as text in the phone's language, and the parts of the phone's current time. */
object DateUtils {
    /** [millis] in [pattern]; [default] when it is not a time (0 or less). */
    fun format(millis: Long, pattern: String, default: String = ""): String =
        if (millis <= 0) default else SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    /** A server time ("yyyy-MM-dd HH:mm:ss") in [pattern]; the text itself when it does not parse. */
    fun format(time: String?, pattern: String): String = try {
        // Parsing uses Locale.US, so the fixed server pattern reads the same in any phone
        // language. A null time fails at the non-null assertion and ends in the catch.
        SimpleDateFormat(pattern, Locale.getDefault()).format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time!!)!!)
    } catch (e: Exception) {
        // In the catch, a null time comes back as an empty string.
        time ?: ""
    }

    /** The calendar day format ("yyyy-MM-dd"). */
    @JvmStatic fun dateFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    @JvmStatic fun today(): String = dateFormat().format(Date())

    /**
     * Each call takes a new Calendar in the default time zone.
     */
    private fun now(field: Int) = Calendar.getInstance().get(field)
    @JvmStatic fun getHour() = now(Calendar.HOUR_OF_DAY)
    @JvmStatic fun getMinute() = now(Calendar.MINUTE)
    @JvmStatic fun getSecond() = now(Calendar.SECOND)
    /** Calendar's day of the week: Sunday 1 ... Saturday 7. */
    @JvmStatic fun getDayOfWeek() = now(Calendar.DAY_OF_WEEK)
    @JvmStatic fun getDay() = now(Calendar.DAY_OF_MONTH)
}

package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date parsing and display formats. parseDate tries dateFormats() in order; the format* functions
 * give "" for null or unreadable input, and accept a Date or a date string.
 */
object DateFormat {

    private fun utc(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
        isLenient = false
    }

    private fun local(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }

    // Most specific first: a shorter pattern would also accept the start of a longer string.
    private val parseFormats: List<java.text.DateFormat> = listOf(
        utc("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"),
        utc("yyyy-MM-dd'T'HH:mm:ssXXX"),
        utc("yyyy-MM-dd'T'HH:mm:ss.SSS"),
        utc("yyyy-MM-dd'T'HH:mm:ss"),
        local("yyyy-MM-dd"),
        local("MM/dd/yyyy")
    )

    /** The shared parse formats, in the order to try them; lock one while using it. */
    fun dateFormats(): List<java.text.DateFormat> = parseFormats

    private fun toDate(value: Any?): Date? = when (value) {
        null -> null
        is Date -> value
        is Number -> Date(value.toLong())
        else -> parseDate(value.toString())
    }

    private fun format(pattern: String, value: Any?, zone: TimeZone? = null): String =
        toDate(value)?.let { date ->
            SimpleDateFormat(pattern, Locale.US).apply { zone?.let { timeZone = it } }.format(date)
        } ?: ""

    /** "03/05/2024" */
    fun format(value: Any?): String = format("MM/dd/yyyy", value)

    /** "Mar 5, 2024" */
    fun formatShort(date: Date?): String = format("MMM d, yyyy", date)

    /** "March 5, 2024" */
    fun formatLong(date: Date?): String = format("MMMM d, yyyy", date)

    /** "2024-03-05T14:30:00.000Z", in UTC */
    fun formatIso(date: Date?): String = format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", date, TimeZone.getTimeZone("UTC"))

    /** "03/05/2024" */
    fun formatDate(value: Any?): String = format("MM/dd/yyyy", value)

    /** "Mar 5, 2024 at 2:30 PM" */
    fun formatDateTime(value: Any?): String = format("MMM d, yyyy 'at' h:mm a", value)

    /** "03/05/24" */
    fun formatShortDate(value: Any?): String = format("MM/dd/yy", value)

    /** "March 5, 2024" */
    fun formatDisplayDate(value: Any?): String = format("MMMM d, yyyy", value)
}

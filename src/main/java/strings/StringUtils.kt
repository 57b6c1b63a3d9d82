package strings

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Null-safe text helpers used across the app. */
object StringUtils {

    @JvmStatic
    fun isNullOrEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()

    /** At least one character that is not white space. */
    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()

    /** At most maxLength characters; a longer text is cut and ends with "…". */
    @JvmStatic
    fun truncate(text: String?, maxLength: Int): String {
        val value = text.orEmpty()
        return if (value.length <= maxLength) value else value.take(maxLength - 1) + "…"
    }

    /** "pricing vendor" -> "Pricing Vendor". */
    @JvmStatic
    fun capitalizeWords(text: String?): String =
        text.orEmpty().split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.titlecase(Locale.getDefault()) } }

    /**
     * An ISO date ("2024-05-31", or a date-time starting so) or the app's shown date
     * ("05/31/2024", as loans read from GraphQL carry it); null when blank or unreadable.
     */
    @JvmStatic
    fun parseDate(text: String?): Date? {
        if (text.isNullOrBlank() || text.length < 10) return null
        return try {
            SimpleDateFormat(if (text[2] == '/') "MM/dd/yyyy" else "yyyy-MM-dd", Locale.US).parse(text.substring(0, 10))
        } catch (e: ParseException) {
            null
        }
    }

    /** The ISO date in the long form of the user's locale ("May 31, 2024"); "" when unreadable. */
    @JvmStatic
    fun formatDateLong(text: String?): String =
        parseDate(text)?.let { DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(it) }.orEmpty()
}

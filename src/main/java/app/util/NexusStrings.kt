package app.util

import android.content.Context
import java.util.Date

/**
 * The string helpers of StringUtils.kt as one object, the form most callers use
 * (NexusStrings.hasText(s)). Each member is the top-level function of the same name; nullable
 * text arguments accept any CharSequence, such as an EditText's text.
 */
object NexusStrings {

    fun digitsOnly(str: CharSequence?): String = str?.toString().digitsOnly()

    fun ensureHttps(url: String?): String = app.util.ensureHttps(url)

    fun formatDateIso(str: String?): String = app.util.formatDateIso(str)

    fun formatDateLong(str: String?): String = app.util.formatDateLong(str)

    fun formatPhoneWithDots(str: String?): String = app.util.formatPhoneWithDots(str)

    fun getStateName(code: String?): String? = stateName(code)

    fun hasText(str: CharSequence?): Boolean = app.util.hasText(str?.toString())

    fun highlightMatch(value: String?, query: String?): String = app.util.highlightMatch(value, query)

    fun isSsnFormat(str: CharSequence?): Boolean = str?.toString()?.isSsnFormat() ?: false

    fun isValidEmail(str: CharSequence?): Boolean = str?.toString()?.isValidEmail() ?: false

    fun isValidPhoneNumber(str: CharSequence?, context: Context): Boolean =
        str?.toString()?.isValidPhoneNumber(context) ?: false

    /** A profile title as shown: a "res:" name becomes its string, like resolveResourceString. */
    fun localizeTitle(title: String?, context: Context): String = resolveResourceString(title, context)

    fun parseDate(str: String?): Date? = app.util.parseDate(str)

    fun resolveResourceString(str: String?, context: Context): String = app.util.resolveResourceString(str, context)
}

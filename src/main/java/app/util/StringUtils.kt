/*
 * Formats and validates user-facing text: HTML stripping, name splitting, US phone, currency,
 * date, state and URL output, plus checks for SSN, email, ZIP, phone and web addresses. Many
 * helpers map null input to an empty string, null or false instead of throwing, and hasText and
 * emptyIfNullLiteral also treat the literal "null" as absent. Dates go through DateFormat's format
 * list, currency through one shared formatter, and "res:" strings resolve to Android string
 * resources.
 */
package app.util

import android.content.Context
import android.net.Uri
import android.os.Build
import android.telephony.PhoneNumberUtils
import android.text.Html
import android.text.Spanned
import android.util.Patterns
import android.view.View
import android.webkit.URLUtil
import app.contacts3.ContactType
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import java.net.URL
import java.net.URLDecoder
import java.text.NumberFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

private val currencyFormatter: Lazy<NumberFormat> = lazy(CurrencyFormatter)

fun currencyFormatter(): NumberFormat {
    return currencyFormatter.value!!
}

fun normalizeCapitalized(str: String): String =
    str.lowercase().capitalize()

fun capitalizeWords(str: String): String =
    str.split("_").joinToString(" ") { it.capitalize() }

fun fromHtml(str: String): Spanned =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(str, 0) else @Suppress("DEPRECATION") Html.fromHtml(str)

fun stripHtml(str: String?): String =
    if (str != null && hasText(str)) {
        // fromHtml leaves U+FFFC placeholders where images were; turning them into spaces lets
        // trim drop them at the ends.
        fromHtml(str).toString().replace('\uFFFC', ' ').trim()
    } else ""

fun contactTypeFromValue(value: String?): ContactType? =
    ContactType.values().firstOrNull { it.value == value }

/**
 * Matches each constant's value property, not its enum name; unmatched input yields the default.
 */
fun fromNameOrDefault(value: String?, default: ContactType = ContactType.APP_USER): ContactType =
    contactTypeFromValue(value) ?: default

fun firstToken(str: String?): String =
    str?.split(" ", limit = 2)?.firstOrNull() ?: str ?: ""

/**
 * With limit 2 the last piece is all text after the first space, so "Ann Lee Roy" yields "Lee
 * Roy"; text with no space comes back whole.
 */
fun lastWord(str: String?): String =
    str?.split(" ", limit = 2)?.lastOrNull() ?: ""

fun nullIfBlank(str: String?): String? =
    if (str.isNullOrBlank()) null else str

fun String?.orDefault(defaultValue: () -> String): String = if (isNullOrEmpty()) defaultValue() else this!!

/**
 * Bolds each case-insensitive match using the query's casing: value "John Smith" with query
 * "smith" gives "John <b>smith</b>"; a null query bolds the whole value.
 */
fun highlightMatch(value: String?, query: String?): String =
    if (value.isNullOrBlank()) ""
    else if (query == null) value!!.replace(value, "<b>$value</b>")
    else value!!.replace(query, "<b>$query</b>", true)

fun parseDate(str: String?): Date? {
    if (str == null || str.isBlank()) return null

    // Formats are tried in DateFormat.dateFormats order; the first successful parse wins and an
    // exception moves on to the next.
    for (dateFormat in DateFormat.dateFormats()) {
        try {
            // The lock keeps two threads from parsing with the same format object at once.
            synchronized(dateFormat) {
                return dateFormat.parse(str)
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    return null
}

fun parseDateOrNow(str: String?) = parseDate(str) ?: Date(System.currentTimeMillis())

fun formatDateLong(str: String?): String =
    DateFormat.formatLong(parseDate(str))

fun formatDateShort(str: String?): String =
    DateFormat.formatShort(parseDate(str))

fun formatDateIso(str: String?): String =
    DateFormat.formatIso(parseDate(str))

fun formatPhoneNumber(str: String?): String {
    val digits = str.emptyIfNullLiteral().digitsOnly()
    if (digits.isEmpty()) return ""

    // Digits beyond a ten-digit number (other than a leading US "1") are appended after a dialing pause.
    return if (digits.length > 10 && !(digits.first() == '1' && digits.length == 11)) {
        // For "5551234567123" the number is "5551234567" and the extension "123", giving the
        // formatted number plus ",123"; 11 digits led by 1 go to the else branch whole.
        val extensionLength = digits.length - 10
        val number = digits.dropLast(extensionLength)
        val extension = digits.takeLast(extensionLength)
        PhoneNumberUtils.formatNumber(number, Locale.US.country) + "," + extension
    } else {
        PhoneNumberUtils.formatNumber(digits, Locale.US.country)
    }
}

fun formatPhoneWithDots(str: String?): String {
    val digits = str.digitsOnly()
    if (digits.count() < 10)
        return digits

    // The 1 counts as a country code only with exactly 11 digits; otherwise countryCode is empty
    // and removePrefix changes nothing.
    val countryCode = digits.takeUnless { it.count() != 11 || digits.first() != '1' }?.first()?.toString() ?: ""
    val countryCodeStrippedDigits = digits.removePrefix(countryCode)

    val result = StringBuilder()

    if (countryCode.isNotEmpty()) {
        result.append(countryCode)
        result.append('.')
    }

    // Groups are 3, 3 and the rest: "15551234567" becomes "1.555.123.4567", and twelve digits
    // without a country code leave six in the last group.
    result.append(countryCodeStrippedDigits.slice(0..2))
    result.append('.')
    result.append(countryCodeStrippedDigits.slice(3..5))
    result.append('.')
    result.append(countryCodeStrippedDigits.substring(6))

    return result.toString()
}

fun stateCodes(): List<String> = listOf<String>("AL", "AK", "AS", "AZ", "AR", "AE", "AA", "AP", "CA", "CO", "CT", "DE", "FL", "GA",	"GU", "HI", "ID", "IL", "IN", "IA", "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT",	"NE", "NV", "NH", "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", "PR", "RI", "SC", "SD", "TN", "TX", "UT", "VT", "VI", "WA", "WV", "WI",	"WY")

fun stateName(code: String?): String? = mapOf<String,String>(
    "AL" to "Alabama",
    "AK" to "Alaska",
    "AS" to "American Samoa",
    "AZ" to "Arizona",
    "AR" to "Arkansas",
    "AE" to "Armed Forces (AE)",
    "AA" to "Armed Forces Americas",
    "AP" to "Armed Forces Pacific",
    "CA" to "California",
    "CO" to "Colorado",
    "CT" to "Connecticut",
    "DE" to "Delaware",
    "FL" to "Florida",
    "GA" to "Georgia",
    "GU" to "Guam",
    "HI" to "Hawaii",
    "ID" to "Idaho",
    "IL" to "Illinois",
    "IN" to "Indiana",
    "IA" to "Iowa",
    "KS" to "Kansas",
    "KY" to "Kentucky",
    "LA" to "Louisiana",
    "ME" to "Maine",
    "MD" to "Maryland",
    "MA" to "Massachusetts",
    "MI" to "Michigan",
    "MN" to "Minnesota",
    "MS" to "Mississippi",
    "MO" to "Missouri",
    "MT" to "Montana",
    "NE" to "Nebraska",
    "NV" to "Nevada",
    "NH" to "New Hampshire",
    "NJ" to "New Jersey",
    "NM" to "New Mexico",
    "NY" to "New York",
    "NC" to "North Carolina",
    "ND" to "North Dakota",
    "OH" to "Ohio",
    "OK" to "Oklahoma",
    "OR" to "Oregon",
    "PA" to "Pennsylvania",
    "PR" to "Puerto Rico",
    "RI" to "Rhode Island",
    "SC" to "South Carolina",
    "SD" to "South Dakota",
    "TN" to "Tennessee",
    "TX" to "Texas",
    "UT" to "Utah",
    "VT" to "Vermont",
    "VI" to "Virgin Islands",
    "WA" to "Washington",
    "WV" to "West Virginia",
    "WI" to "Wisconsin",
    "WY" to "Wyoming"
)[code]

fun parseUri(str: String?): Uri = Uri.parse(str ?: "")

fun String?.digitsOnly(): String = this?.replace("\\D".toRegex(), "") ?: ""

fun String?.emptyIfNullLiteral(): String = this?.takeUnless {
    it.equals("null", true)
} ?: ""

/**
 * A len at or past the last index returns the string as is; "Hello".truncate(3) gives "Hel…", and
 * a negative len makes substring throw.
 */
fun String.truncate(len: Int): String =
    if (len > lastIndex) this else {
        val trimmed = substring(0, len)
        "$trimmed\u2026"
    }

fun formatCurrency(str: String?): String =
    if (str == null) ""
    else {
        // Only digits and dots survive, so "$1,234.5" parses as 1234.5 and prints "$1,234.50"; a
        // minus sign is dropped too, and text with nothing left formats as zero.
        currencyFormatter().format(nullIfBlank(str.replace("[^\\d.]".toRegex(), ""))?.toDouble() ?: 0.0)
    }

fun ensureHttps(url: String?): String =
    if (url.isNullOrEmpty()) ""
    else if (url.startsWith("https://", true)) url
    else if (url.startsWith("http://", true)) url.replaceFirst("http://", "https://", true)
    else "https://$url"

fun toPlainText(html: String): String = stripHtml(html)

fun resolveResourceStringFromView(str: String?, view: View): String =
    resolveResourceString(str, view.context)

fun resolveResourceString(str: String?, context: Context): String = when {
    str != null && hasText(str) -> when (str.startsWith("res:")) {
        true -> {
            // Splits on colons not preceded by a backslash: "res:greeting:Ann:10\:30" gives
            // resource name "greeting" and args "Ann" and "10:30" after unescaping.
            val parts = str.split("(?<!\\\\):".toRegex()).toTypedArray()
            val resID = parts[1]
            val arg =  if (parts.size > 2) {
                parts.slice(2..parts.lastIndex).map { it.replace("\\:", ":") }
            } else listOf()

            // The name is looked up as a string resource in a fixed package, and the args fill its
            // format placeholders as strings.
            context.getString(context.resources.getIdentifier(resID, "string", "com.ralmetia.loans.client.s__45252"), *arg.toTypedArray())
        }
        false -> str
    }
    else -> ""
}

fun String.isSsnFormat(): Boolean {
    // Whole-string match of nine digits, or five x's in either case then four digits; "xxxxx6789"
    // passes while "123-45-6789" fails.
    val ssnPattern: java.util.regex.Pattern = Pattern.compile("(\\d{9}|[xX]{5}\\d{4})")
    return if (this.isBlank()) false else ssnPattern.matcher(this).matches()
}

fun String.isValidEmail(): Boolean {
    return isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

fun String?.isAppHostUrl(): Boolean = try {
    val host = URL(this).host
    // Accepts the exact hosts or their subdomains; the leading dot keeps a host like
    // "myloanportal.example" from matching, and a null or malformed URL throws and yields false.
    host == "localhost" || host == "loanportal.example" || host.endsWith(".loanportal.example") ||
        host == "loanportal-test.example" || host.endsWith(".loanportal-test.example")
} catch (e: Throwable) {
    false
}

fun String.isValidPhoneNumber(context: Context): Boolean {
    val phoneUtil = PhoneNumberUtil.createInstance(context)

    return try {
        // A leading plus is stripped with the other non-digits, so the digits are read with US as
        // the default region; a parse failure gives false.
        val phoneNumber = phoneUtil.parse(replace("[^\\d]".toRegex(), ""), "US")

        return phoneUtil.isValidNumber(phoneNumber)
    } catch (e: Exception) {
        false
    }
}

fun String?.isValidWebUrl(): Boolean = this?.isNotEmpty() == true && URLUtil.isValidUrl(this) && contains(".")

fun String.isZipCode(): Boolean {
    val zipCodePattern: java.util.regex.Pattern = Pattern.compile("^[0-9]{5}(?:-[0-9]{4})?$")
    return if (this.isBlank()) false else zipCodePattern.matcher(this).matches()
}

fun hasText(str: String?): Boolean =
    !str.isNullOrBlank() && !str.equals("null", true)

/**
 * False outside Int range, e.g. "2147483648", or with surrounding spaces; a leading sign passes.
 */
fun isInteger(str: String) = try {
    Integer.parseInt(str)
    true
} catch (e: NumberFormatException) {
    false
}

fun String?.urlDecode(): String {
    return try {
        // Decodes %XX escapes as UTF-8 and "+" as a space; a malformed escape such as "%zz" throws
        // and the input is returned unchanged.
        URLDecoder.decode(this ?: "", "utf-8")
    } catch (ex: Exception) {
        ex.printStackTrace()
        this ?: ""
    }
}

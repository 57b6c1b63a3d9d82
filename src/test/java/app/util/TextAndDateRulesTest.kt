/*
 * Checks the text helpers and date parsing and formatting: phone grouping and extensions, name
 * splitting, highlighting, scheme upgrades, currency text, truncation, US state names, contact
 * type lookup, format validators, and resource keys. The date test fixes the default locale and
 * time zone first, because both parsing and display depend on them.
 */
package app.util

import app.contacts3.ContactType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class TextAndDateRulesTest {

    @Test
    fun phoneNumbersGroupWithDotsAndKeepExtensions() {
        // Digits are grouped with dots, and a leading 1 becomes a group of its own.
        assertEquals("1.555.123.4567", formatPhoneWithDots("+1 (555) 123-4567"))
        assertEquals("555.123.4567", formatPhoneWithDots("555-123-4567"))
        // Six digits do not fill the groups and are left undotted.
        assertEquals("555123", formatPhoneWithDots("555-123"))
        // The text "null" gives an empty result.
        assertEquals("", formatPhoneNumber("null"))
        // Digits beyond ten are kept as an extension after a comma.
        assertTrue(formatPhoneNumber("5551234567123").endsWith(",123"))
    }

    @Test
    fun namesUrlsAndCurrencyText() {
        assertEquals("Ann", firstToken("Ann Lee Smith"))
        // lastWord returns everything after the first word, not only the final word.
        assertEquals("Lee Smith", lastWord("Ann Lee Smith"))
        assertEquals("", firstToken(null))
        assertEquals("Smith", normalizeCapitalized("SMITH"))
        // The match is found regardless of case, and the original letters are kept inside the bold
        // tags.
        assertEquals("<b>app</b>le", highlightMatch("Apple", "app"))
        assertEquals("https://a.example", ensureHttps("http://a.example"))
        // An http scheme is upgraded, and a bare host gets https added.
        assertEquals("https://a.example", ensureHttps("a.example"))
        assertEquals("", ensureHttps(null))
        // Currency text is parsed and then formatted again, so a single decimal gains a second
        // one; text that is not a number gives $0.00.
        assertEquals("$1,234.50", formatCurrency("$1,234.5"))
        assertEquals("$0.00", formatCurrency("abc"))
        // Text longer than the limit is cut to it and gets an ellipsis, while shorter text is left
        // unchanged.
        assertEquals("abc\u2026", "abcdef".truncate(3))
        assertEquals("ab", "ab".truncate(3))
        // Territory codes are included, and an unknown code gives null.
        assertEquals("Puerto Rico", stateName("PR"))
        assertNull(stateName("ZZ"))
        assertEquals(ContactType.PARTNER, fromNameOrDefault("partner"))
        // An unknown name falls back to APP_USER.
        assertEquals(ContactType.APP_USER, fromNameOrDefault("unknown"))
    }

    @Test
    fun validatorsAcceptOnlyTheirFormats() {
        // Nine digits are accepted, or x's masking all but the last four; dashes are rejected.
        assertTrue("123456789".isSsnFormat())
        assertTrue("xxxxx6789".isSsnFormat())
        assertFalse("123-45-6789".isSsnFormat())
        assertTrue("84101-1234".isZipCode())
        assertFalse("8410".isZipCode())
        assertFalse(hasText("NULL"))
        // Only the exact text "NULL" counts as empty, so padded text still counts as having text.
        assertTrue(hasText(" NULL "))
        // 2147483648 is one more than Int.MAX_VALUE, so it is not an integer.
        assertFalse(isInteger("2147483648"))
        assertTrue("https://app.loanportal.example/x".isAppHostUrl())
        assertFalse("https://evil.example".isAppHostUrl())
        // A null URL is never on the app host.
        assertFalse((null as String?).isAppHostUrl())
    }

    @Test
    fun datesParseInFormatOrderAndFormatForDisplay() {
        // Both defaults must be set before any parsing, because the expected instant and display
        // texts assume them.
        Locale.setDefault(Locale.US)
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val instant = Date(1709649000000L) // 2024-03-05T14:30:00Z
        assertEquals(instant, parseDate("2024-03-05T14:30:00.000Z"))
        // The same instant is written in UTC and with a +02:00 offset, and both must parse to it.
        assertEquals(instant, parseDate("2024-03-05T16:30:00+02:00"))
        // The ISO date-only form and the US slash form parse to the same day.
        assertEquals(parseDate("2024-03-05"), parseDate("03/05/2024"))
        assertNull(parseDate("soon"))
        // Both text that cannot be parsed and blank text give null.
        assertNull(parseDate(" "))
        assertEquals("2024-03-05T14:30:00.000Z", DateFormat.formatIso(instant))
        assertEquals("Mar 5, 2024", formatDateShort("2024-03-05T14:30:00Z"))
        assertEquals("March 5, 2024", formatDateLong("2024-03-05"))
        assertEquals("Mar 5, 2024 at 2:30 PM", DateFormat.formatDateTime("2024-03-05T14:30:00Z"))
        assertEquals("03/05/2024", DateFormat.format(instant))
        // A null date, and text that cannot be parsed, both format as empty strings.
        assertEquals("", DateFormat.format(null))
        assertEquals("", formatDateLong("soon"))
    }

    @Test
    fun resourceKeysResolveInTheAppsOwnPackage() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // "res:<name>[:<arg>...]" names a string of the app's package; "\:" keeps a colon in an argument
        assertEquals("Due 10:30", resolveResourceString("res:due:10\\:30", context))
        // Text without the res: prefix is returned unchanged, and null gives an empty string.
        assertEquals("plain", resolveResourceString("plain", context))
        assertEquals("", resolveResourceString(null, context))
    }
}

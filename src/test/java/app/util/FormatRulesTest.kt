/*
 * Checks the formatting helpers: currency with cents or rounded to whole dollars, percent text, a
 * map lookup that treats blank or "NULL" text as absent, and a visibility toggle on a view. The
 * currency test sets the default locale first, because the expected symbol and separators depend
 * on it.
 */
package app.util

import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FormatRulesTest {

    @Test
    fun currencyIsDollarsRoundedOrWhole() {
        Locale.setDefault(Locale.US)
        // 1234.567 rounds to cents as 1,234.57.
        assertEquals("$1,234.57", CurrencyFormatter().format(1234.567))
        // With omitCents, 1234.6 rounds up to the whole dollar, 1,235.
        assertEquals("$1,235", 1234.6.formatCurrency(omitCents = true))
        // A single decimal is padded to two, so 1234.5 shows as 1,234.50.
        assertEquals("$1,234.50", 1234.5.formatCurrency())
        assertEquals("$1,235", (1234.6f).formatCurrencyWhole())
        // A null Double counts as zero.
        assertEquals(0.0, (null as Double?).toDoubleOrZero(), 0.0)
    }

    @Test
    fun percentKeepsTwoDecimalsWithoutLeadingZero() {
        assertEquals("12.50%", 12.5.formatPercent())
        // Values below one lose the leading zero, so 0.5 shows as .50%.
        assertEquals(".50%", 0.5.formatPercent())
    }

    @Test
    fun lookupTreatsBlankAndNullTextAsAbsent() {
        // Blank text and the text "NULL" count as absent, booleans and numbers come back as their
        // text, and a list gives null.
        val map = mapOf<String, Any>("a" to " ", "b" to "NULL", "c" to "x", "d" to true, "e" to 3, "f" to listOf(1))
        assertNull(StringValueLookup("a", map))
        assertNull(StringValueLookup("b", map))
        assertEquals("x", StringValueLookup("c", map))
        assertEquals("true", StringValueLookup("d", map))
        assertEquals("3", StringValueLookup("e", map))
        assertNull(StringValueLookup("f", map))
        assertNull(StringValueLookup("missing", map))
    }

    @Test
    fun toggleVisibilityShowsHiddenAndRemovesShown() {
        val view = View(RuntimeEnvironment.getApplication())
        // INVISIBLE counts as hidden, so the first toggle shows the view and returns true; the
        // second toggle hides it with GONE and returns false.
        view.visibility = View.INVISIBLE
        assertTrue(view.toggleVisibility())
        assertFalse(view.toggleVisibility())
        assertEquals(View.GONE, view.visibility)
    }
}

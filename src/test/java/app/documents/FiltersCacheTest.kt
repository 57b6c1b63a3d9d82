/*
 * Saves filter choices for the loans list through FiltersCache, which is backed by Preferences. It
 * reads them back and expects equal Filter2 objects, with one entry for each filter kind.
 */
package app.documents

import app.loan.Filter2
import app.loan.HistorySource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.Preferences

@RunWith(RobolectricTestRunner::class)
class FiltersCacheTest {

    @Test
    fun choicesAreKeptPerListAndReadBack() {
        val cache = FiltersCache(Preferences(RuntimeEnvironment.getApplication()))
        val choices = mapOf(
            "MILESTONE" to Filter2.MilestoneFilter("MILESTONE", "Milestone", listOf("Processing", "Closed"), mapOf("Closed" to true)),
            "CONNECTED" to Filter2.BoolFilter("CONNECTED", "Bool", "Connected", "Not connected", true, false),
            "ASCENDING_DESCENDING" to Filter2.SortingFilter("ASCENDING_DESCENDING", "Sorting", "Order", "Ascending"))
        cache.put(HistorySource.LOANS, choices)
        // Reading back must give equal filters, so each kind keeps all its fields through storage.
        assertEquals(choices, cache.getLoanFilters())
        // Choices saved for loans do not show up in the loan-app list, which has none.
        assertTrue(cache.getLoanAppFilters().isEmpty())
    }
}

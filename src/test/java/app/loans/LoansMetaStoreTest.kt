/*
 * Checks that LoansMetaStore stores each history source's counts as a JSON string under
 * CacheKey.LOANS_META, with one sub-key per source, and that it removes them one source at a time
 * or all at once. The test reads Preferences directly, so it fixes the storage format: the sub-key
 * names and the "total" field.
 */
package app.loans

import app.loan.HistorySource
import app.paging.LoanCounts
import com.ralmetia.core.data.CacheKey
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.Preferences

@RunWith(RobolectricTestRunner::class)
class LoansMetaStoreTest {

    @Test
    fun keepsEachSourcesCountsAsJsonAndClearsOneSourceOrEveryContactKey() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        val store = LoansMetaStore(prefs)

        // fromCount(7) stores a total of 7, and fromList stores the size of its list, here 2.
        store.saveMeta(HistorySource.LOANS, LoanCounts.fromCount(7))
        store.saveMeta(HistorySource.LOAN_APPS, LoanCounts.fromList(listOf("a", "b")))
        // HistorySource.LOANS is stored under "loans" and LOAN_APPS under "loan_apps".
        assertEquals(7, JSONObject(prefs.getString(CacheKey.LOANS_META, "loans")!!).getInt("total"))
        assertEquals(2, JSONObject(prefs.getString(CacheKey.LOANS_META, "loan_apps")!!).getInt("total"))

        // A missing result clears the entry, as clearMeta does.
        store.saveMeta(HistorySource.LOAN_APPS, null)
        assertNull(prefs.getString(CacheKey.LOANS_META, "loan_apps"))
        // Clearing one source removes only that source's entry.
        store.clearMeta(HistorySource.LOANS)
        assertNull(prefs.getString(CacheKey.LOANS_META, "loans"))

        // Without a source, the entries under every history source's key go.
        store.saveMeta(HistorySource.LOAN_APPS, LoanCounts.fromList(listOf("a")))
        // A null source clears the entry of every history source, so the fresh loan_apps entry
        // goes too.
        store.clearMeta(null)
        assertNull(prefs.getString(CacheKey.LOANS_META, "loan_apps"))
    }
}

package app.loans

import app.contacts3.ContactType
import app.network.RetrofitConverters
import app.loan.HistorySource
import app.paging.LoanCounts
import prefs.Preferences
import com.ralmetia.core.data.CacheKey

/**
 * Used to store loans meta information.
 */
class LoansMetaStore(
    private val prefs: Preferences
) {

    /**
     * Cleans the meta from [Preferences]
     */
    fun clearMeta(source: HistorySource?) {
        // A null source clears entries under every HistorySource key.
        if (source != null) {
            prefs.putCacheEntry(CacheKey.LOANS_META, source.key, null)
        } else {
            for (t in HistorySource.values()) {
                val key = t.key
                prefs.putCacheEntry(CacheKey.LOANS_META, key, null)
            }
        }
    }

    /**
     * Persist [LoanCounts] to [HistorySource]
     */
    fun saveMeta(source: HistorySource, result: LoanCounts?) {
        val key = source.key

        // A missing result or counts stores null, the same value clearMeta writes to clear an
        // entry.
        val value =
            if (result?.counts != null) {
                RetrofitConverters.toJson(result.counts!!)
            } else {
                null
            }

        prefs.putCacheEntry(CacheKey.LOANS_META, key, value)
    }
}

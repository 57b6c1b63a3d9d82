/*
 * Holds status responses in memory keyed by loan guid, with "default" for a null id or guid.
 * Stored nulls are allowed, so a get cannot tell absent from null.
 */
package app.documents

import app.loan.LoanAppStatusResponse as CachedResponse
import app.loan.LoanId

class ResponseCache {

    private val responseCache = LinkedHashMap<String, CachedResponse?>()

    fun clear() {
        responseCache.clear()
    }

    operator fun get(loanId: LoanId?): CachedResponse? {
        val key = loanId?.guid ?: "default"
        return responseCache[key]
    }

    operator fun set(loanId: LoanId?, response: CachedResponse?) {
        val key = loanId?.guid ?: "default"
        responseCache[key] = response
    }

}

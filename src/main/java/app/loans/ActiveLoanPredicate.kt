package app.loans

import app.loan.LoanId
import io.reactivex.functions.Predicate

/**
 * Returns true unless [forceRefresh] is set while a network is available.
 */
class ActiveLoanPredicate<T> (
    private val forceRefresh: Boolean,
    private val repository: LoanRepository
) : Predicate<LoanId> {

    override fun test(it: LoanId): Boolean {
        // This passes unless a refresh is forced while online; offline, cached loans are still
        // accepted.
        return !forceRefresh || !repository.app.isNetworkAvailable()
    }
}

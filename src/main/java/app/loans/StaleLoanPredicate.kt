package app.loans

import app.loan.AbstractLoan
import io.reactivex.functions.Predicate

/**
 * Returns true unless [forceRefresh] is set while a network is available.
 */
class StaleLoanPredicate<T> (
    private val forceRefresh: Boolean,
    private val repository: LoanRepository
) : Predicate<AbstractLoan> {

    override fun test(it: AbstractLoan): Boolean {
        // The loan argument is unused. This passes unless a refresh is forced while online.
        return !forceRefresh || !repository.app.isNetworkAvailable()
    }
}

package app.loans

import app.loan.AbstractLoan
import app.loan.Loan
import com.ralmetia.core.data.PrefKey
import io.reactivex.functions.Consumer

/**
 * Stores the GUID of a [Loan.Local] as the last loan.
 */
class LastLoanSaver<T : AbstractLoan> (
    private val repository: LoanRepository
) : Consumer<T> {

    fun saveLastLoan(loan: T) {
        // Other loan types are ignored, so the previously saved GUID stays in place.
        if (loan is Loan.Local) {
            repository.prefs.putString(PrefKey.LAST_LOAN_GUID, loan.loanId.guid)
        }
    }

    override fun accept(t: T) {
        saveLastLoan(t)
    }
}

package app.loan

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a VOA (verification of assets) order is for: a loan or a loan application, told apart by
 * the type of [loanId].
 */
@Parcelize
data class VoaPair(val loanId: LoanId) : Parcelable {

    /** The loan, when the order is for a loan (or a remote loan). */
    val loan: LoanId? get() = loanId.takeIf { it.type != LoanType.LOAN_APP }

    /** The loan application, when the order is for one. */
    val loanApp: LoanId? get() = loanId.takeIf { it.type == LoanType.LOAN_APP }
}

package unnamed

import com.apollographql.apollo.api.Response
import app.loan2.LoanAppFragment
import app.loan2.LoanFragment
import java.util.Locale
import app.loan.AbstractLoan
import app.loan.Loan
import app.loan.LoanApp
import app.loan.LoanId
import app.loan.LoanType
import app.loan.Property
import app.util.DateFormat
import util.NumberUtils

fun Response<LoanQuery.Data>.passThrough() = this

/**
 * Loans are added before loan apps. Null edges, nodes or fragments are skipped, and null data
 * yields an empty list.
 */
fun Response<LoanQuery.Data>.toItems(): List<AbstractLoan> {
    val items = mutableListOf<AbstractLoan>()

    data?.account()?.connection()?.loanEdges()?.forEach { loanEdge ->
        loanEdge?.node()?.loanFragment()?.let {
            items.add(it.toLoanModel())
        }
    }
    data?.account()?.connection()?.loanAppEdges()?.forEach { loanAppEdge ->
        loanAppEdge?.node()?.loanAppFragment()?.let {
            items.add(it.toLoanAppModel())
        }
    }
    return items
}

fun LoanAppFragment.toLoanAppModel(): LoanApp {
    return LoanApp(
        loanId = LoanId(LoanType.LOAN_APP, guid, id),
        createdAtIndex = createdAtIndex ?: 0,
        createdAt = createdAt?.let { DateFormat.formatDate(it) } ?: "",
        embeddedUrl = embeddedUrl,
        enabled = enabled ?: false
    )
}

fun LoanFragment.toLoanModel(): Loan.Model {
    return Loan.Model(
        loanId = LoanId(LoanType.LOAN, loanGuid, id),
        loanAppId = LoanId(LoanType.LOAN_APP, loanAppGuid ?: ""),
        // upper-cases the date text but keeps "at" lower-case
        createdAt = DateFormat.formatDateTime(createdAt).uppercase(Locale.getDefault()).replace("AT", "at"),
        loanNumber = loanNumber ?: "",
        loanAmount = loanAmount.toString(),
        property = Property(address = loanProperty?.street ?: ""),
        hasDisclosurePackages = hasDisclosurePackages ?: false,
        disclosureAlertCount = NumberUtils.toCount(disclosureAlertCount)
    )
}

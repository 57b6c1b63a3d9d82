/*
 * Turns the loan list query reply into the app's loan models. toItems walks the loan edges and
 * then the loan-app edges, skipping any null edge, node or fragment, and maps each through
 * toLoanModel or toLoanAppModel. In the result all loans come before all loan apps, each group in
 * reply order.
 */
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

/**
 * Returns the receiver unchanged.
 */
fun Response<LoanAppsQuery.Data>.passThrough() = this

/**
 * Yields an empty list when data or any link down to the edge lists is null.
 */
fun Response<LoanAppsQuery.Data>.toItems(): List<AbstractLoan> {
    val items = mutableListOf<AbstractLoan>()

    data?.account?.connection?.loanEdges?.forEach { loanEdge ->
        loanEdge?.node?.loanFragment?.let {
            items.add(it.toLoanModel())
        }
    }
    data?.account?.connection?.loanAppEdges?.forEach { loanAppEdge ->
        loanAppEdge?.node?.loanAppFragment?.let {
            items.add(it.toLoanAppModel())
        }
    }
    return items
}

/**
 * Missing values get defaults: index 0, createdAt "", and enabled false when submitted is null.
 */
fun LoanAppFragment.toLoanAppModel(): LoanApp {
    return LoanApp(
        loanId = LoanId(LoanType.LOAN_APP, guid, id),
        createdAtIndex = created_at_index ?: 0,
        createdAt = created_at?.let { DateFormat.formatDate(it) } ?: "",
        embeddedUrl = embedded_url,
        enabled = submitted ?: false
    )
}

/**
 * groupId ties the loan to its loan app through loan_app_guid, using "" when there is none.
 */
fun LoanFragment.toLoanModel(): Loan.Summary {
    return Loan.Summary(Loan.LoanSnapshot(
        id = LoanId(LoanType.LOAN, loan_guid, id),
        groupId = LoanId(LoanType.LOAN_APP, loan_app_guid ?: ""),
        // upper-cases the date text but keeps "at" lower-case
        createdAt = DateFormat.formatDateTime(created_at).uppercase(Locale.getDefault()).replace("AT", "at"),
        loanNumber = loan_number ?: "",
        loanAmount = loan_amount.toString(),
        property = Property(address = loan_property?.street ?: ""),
        hasDisclosures = has_disclosure_packages ?: false,
        disclosureAlertCount = disclosure_alert_count ?: 0,
        // The list's loan fragment carries no more than the above: the rest is blank until the loan is loaded.
        updatedAt = "",
        active = true,
        partnerCanViewDocStatusSection = false,
        partnerCanViewMilestones = false,
        partnerTaskCount = null,
        milestones = emptyList(),
        rateLockEnabled = false,
        rateLocked = false,
        rateLockColor = "",
        rateLockInfo = null,
        isLastCompletedMilestoneVisible = false,
        pendingVoaOrders = 0,
        needingReportApprovalVoaOrders = 0,
        loanParticipants = emptyList(),
        appraisalCount = 0,
        approvalHistoryCount = 0
    ))
}

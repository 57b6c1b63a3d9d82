package app.loan

import app.forms.FormType
import app.loan2.BottomSheetLoanFragment
import ratelock.RateLock
import app.util.DateFormat
import app.util.isPresent

/**
 * Builds a [Loan.LoanSnapshot] from the bottom-sheet loan fragment. Fields the fragment
 * does not carry keep the constructor defaults.
 */
internal object LoanRequestMapper : (BottomSheetLoanFragment) -> Loan.LoanSnapshot {
    /**
     * Null lists become empty lists, and null entries inside them are dropped. Null counts become
     * 0. A missing rate expiration becomes "", while a missing loanAmount stays null. rateLock is
     * null when any step of the obLoan chain is null. Example for the appraisal counts: appraisal
     * A has three history nodes, two with serviceRead true. Appraisal B has null histories. This
     * gives appraisalCount 2 and approvalHistoryCount 2 + 0 = 2.
     */
    override fun invoke(loan: BottomSheetLoanFragment): Loan.LoanSnapshot {
        return Loan.LoanSnapshot(
            id = LoanId(LoanType.LOAN, loan.guid, loan.id),
            groupId = loan.loan_app_guid?.let { LoanId(LoanType.LOAN_APP, it) },
            updatedAt = DateFormat.format(loan.updated_at),
            createdAt = DateFormat.format(loan.created_at),
            loanProgram = loan.loan_program.orEmpty(),
            loanAmount = loan.loan_amount?.toString(),
            active = isPresent(loan.active),
            allowCreditOrder = isPresent(loan.allow_credit_order),
            hasCreditReports = isPresent(loan.has_credit_reports),
            allowLoanApp = loan.allow_loan_app_access,
            partnerCanViewDocStatusSection = loan.partner_can_view_doc_status_section ?: false,
            partnerCanViewMilestones = loan.partner_can_view_milestones ?: false,
            partnerTaskCount = loan.partner_loan_task_count.let(PartnerTaskCount.fromSummary),
            allowPreApproval = isPresent(loan.allow_pre_approval),
            allowPrequal = loan.allow_prequal,
            allowVoaOrder = isPresent(loan.allow_voa_order),
            milestones = loan.loan_milestones
                .filterNotNull()
                .map { LoanMilestone.apiParser(it.fragments.loanMilestoneFragment) },
            folders = loan.loan_doc_folders
                ?.filterNotNull()
                ?.map { LoanDocFolderMapper.map(it.fragments.loanDocFolderFragment) }
                .orEmpty(),
            rateLockEnabled = isPresent(loan.rate_lock_enabled),
            rateLocked = isPresent(loan.rate_locked),
            // The bottom-sheet fragment carries no rate lock colour, disclosure alerts or milestone visibility.
            rateLockColor = "",
            disclosureAlertCount = 0,
            isLastCompletedMilestoneVisible = false,
            rateExpirationTime = loan.rate_expiration_time?.let(DateFormat::format) ?: "",
            rateLockInfo = loan.ob_loan
                ?.fragments
                ?.oBLoanFragment
                ?.let(RateLock.mapper),
            canRequestFindings = loan.can_request_du_findings,
            canViewFindings = loan.can_view_du_findings,
            hasDisclosures = isPresent(loan.has_disclosure_packages),
            allowRequestLoanInfoAccess = isPresent(loan.allow_request_loan_info_access),
            hasVoaOrder = isPresent(loan.has_voa_order),
            pendingVoaOrders = loan.pending_voa_orders ?: 0,
            needingReportApprovalVoaOrders = loan.needing_report_approval_voa_orders ?: 0,
            allowableFormTypes = loan.allowable_custom_form_requests
                ?.filterNotNull()
                ?.map { FormType.mapper(it.fragments.allowableCustomFormRequestsFragment) }
                .orEmpty(),
            loanParticipants = loan.borrower_pairs?.filterNotNull()
                ?.map { LoanParticipant.apiParser(it.fragments.borrowerPairFragment) }
                .orEmpty(),
            appraisalCount = loan.appraisals?.filterNotNull()?.size ?: 0,
            approvalHistoryCount = loan.appraisals?.filterNotNull()?.sumOf { appraisal ->
                appraisal.appraisal_histories?.nodes?.filter { it?.servicer_read == true }?.size ?: 0
            } ?: 0,
        )
    }
}

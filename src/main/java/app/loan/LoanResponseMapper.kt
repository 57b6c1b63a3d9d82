/*
 * Converts a full loan fragment from the API into a Loan.RemoteLoan, the same type that
 * loanInfoJsonParser builds from JSON. Scalars are normalised inline here, and each nested
 * fragment goes to its own parser or mapper: milestones, property, folders, rate lock, agents,
 * details, form types, borrower pairs and borrower. The object keeps no state, and each call reads
 * only its argument.
 */
package app.loan

import app.forms.FormType
import app.loan2.FullLoanFragment
import ratelock.RateLock
import app.util.DateFormat
import app.util.isPresent

/**
 * Builds a [Loan.RemoteLoan] from the full loan fragment. Fields the fragment does not
 * carry keep the constructor defaults.
 */
internal object LoanResponseMapper : (FullLoanFragment) -> Loan.RemoteLoan {
    /**
     * Named arguments are used, so their order need not follow the constructor, unlike the
     * positional JSON parser. Null strings become "", null counts become 0, and null lists become
     * empty with their null entries dropped. groupId is always built, with an empty guid when
     * loan_app_guid is null, whereas LoanRequestMapper leaves groupId null in that case.
     * loan_milestones is mapped with no null checks, so it is read as a non-null list of non-null
     * items. Property.apiParser runs even when loan_property is absent, and then receives null.
     */
    override fun invoke(loan: FullLoanFragment): Loan.RemoteLoan {
        // Worked example: with loan_app_guid null, loan_term 30, rate_expiration_time null and
        // loan_doc_folders [f1, null, f2], the result has groupId LoanId(LOAN_APP, ""), loanTerm
        // "30", rateExpirationTime "" and two folders. With disclosure_alert_count and
        // pending_voa_orders both null, both counts become 0. When ob_loan is null, or its
        // fragments or oBLoanFragment is null, rateLockInfo is null.
        return Loan.RemoteLoan(
            id = LoanId(LoanType.LOAN, loan.loan_guid, loan.id),
            groupId = LoanId(LoanType.LOAN_APP, loan.loan_app_guid.orEmpty()),
            updatedAt = loan.updated_at.let(DateFormat::format),
            createdAt = loan.created_at.let(DateFormat::format),
            loanNumber = loan.loan_number.orEmpty(),
            loanProgram = loan.loan_program.orEmpty(),
            loanPurpose = loan.loan_purpose.orEmpty(),
            loanAmount = loan.loan_amount?.toString(),
            active = isPresent(loan.active),
            loanTerm = loan.loan_term?.toString().orEmpty(),
            loanType = loan.loan_type.orEmpty(),
            amortizationType = loan.amortization_type.orEmpty(),
            allowCreditOrder = isPresent(loan.allow_credit_order),
            hasCreditReports = isPresent(loan.has_credit_reports),
            hasLoanDocs = isPresent(loan.has_loan_docs),
            allowLoanApp = loan.allow_loan_app_access,
            prequalLetterSent = isPresent(loan.prequal_letter_sent),
            partnerCanViewDocStatusSection = loan.partner_can_view_doc_status_section ?: false,
            partnerCanViewMilestones = loan.partner_can_view_milestones ?: false,
            partnerTaskCount = PartnerTaskCount.fromStatus(loan.partner_loan_task_count),
            allowPreApproval = isPresent(loan.allow_pre_approval),
            allowVoaOrder = isPresent(loan.allow_voa_order),
            allowPrequal = loan.allow_prequal,
            allowObSearch = isPresent(loan.allow_ob_search),
            dynamicLettersEnabled = loan.dynamic_letters_enabled ?: false,
            milestones = loan.loan_milestones
                .map { LoanMilestone.apiParser(it.fragments.loanMilestoneFragment) },
            folderId = loan.loan_folder.orEmpty(),
            property = loan.loan_property?.fragments
                ?.loanPropertyFragment
                .let { Property.apiParser(it) },
            rateLockEnabled = isPresent(loan.rate_lock_enabled),
            rateLocked = isPresent(loan.rate_locked),
            rateLockColor = loan.rate_lock_color.orEmpty(),
            folders = loan.loan_doc_folders
                ?.filterNotNull()
                ?.map { LoanDocFolderMapper.map(it.fragments.loanDocFolderFragment) }
                .orEmpty(),
            rateExpirationTime = loan.rate_expiration_time?.let(DateFormat::format) ?: "",
            rateLockInfo = loan.ob_loan
                ?.fragments
                ?.oBLoanFragment
                ?.let(RateLock.mapper),
            canViewFindings = loan.can_view_du_findings,
            canRequestFindings = loan.can_request_du_findings,
            hasCustomFormRequests = loan.has_custom_form_requests,
            hasDisclosures = isPresent(loan.has_disclosure_packages),
            disclosureAlertCount = loan.disclosure_alert_count ?: 0,
            buyerAgent = loan.buyer_agent?.let { Agent.apiParser(it.fragments.loanPartnerFragment) },
            sellerAgent = loan.seller_agent?.let { Agent.apiParser(it.fragments.loanPartnerFragment) },
            allowRequestLoanInfoAccess = isPresent(loan.allow_request_loan_info_access),
            // The full loan fragment carries no appraisal flags, pre-approval letter state, documents or appraisals.
            hasAppraisal = false,
            hasCompletedAppraisal = false,
            preApprovalLetterSent = false,
            docs = null,
            appraisals = null,
            isLastCompletedMilestoneVisible = isPresent(loan.is_last_completed_milestone_visible),
            loanDetails = loan.loan_details
                ?.filterNotNull()
                ?.map { LoanListItem.apiParser(it.fragments.loanDetailFragment) }.orEmpty(),
            hasVoaOrder = isPresent(loan.has_voa_order),
            pendingVoaOrders = loan.pending_voa_orders ?: 0,
            needingReportApprovalVoaOrders = loan.needing_report_approval_voa_orders ?: 0,
            allowableFormTypes = loan.allowable_custom_form_requests
                ?.filterNotNull()
                ?.map { FormType.mapper(it.fragments.allowableCustomFormRequestsFragment) }
                .orEmpty(),
            borrowerPairs = loan.borrower_pairs
                ?.filterNotNull()
                ?.map { LoanParticipant.apiParser(it.fragments.borrowerPairFragment) }
                .orEmpty(),
            loanBorrower = loan.borrower?.let { LoanBorrower.fromBorrowerDto(it.fragments.loanBorrowerFragment) },
        )
    }
}

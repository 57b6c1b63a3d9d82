package app.loan

import app.forms.FormType
import app.loan2.BottomSheetLoanFragment
import ratelock.RateLock
import app.util.DateFormat
import app.util.isPresent
import util.isTrue

/**
 * Builds a [Loan.LoanRequest] from the bottom-sheet loan fragment. Fields the fragment
 * does not carry keep the constructor defaults.
 */
internal object LoanRequestMapper : (BottomSheetLoanFragment) -> Loan.LoanRequest {
    /**
     * Null lists become empty lists, and null entries inside them are dropped. Null counts become
     * 0. A missing rate expiration becomes "", while a missing loanAmount stays null. rateLock is
     * null when any step of the obLoan chain is null. Example for the appraisal counts: appraisal
     * A has three history nodes, two with serviceRead true. Appraisal B has null histories. This
     * gives appraisalCount 2 and serviceReadAppraisalCount 2 + 0 = 2.
     */
    override fun invoke(loan: BottomSheetLoanFragment): Loan.LoanRequest {
        return Loan.LoanRequest(
            loanId = LoanId(LoanType.LOAN, loan.guid(), loan.id()),
            obLoanAppId = loan.loanAppGuid()?.let { LoanId(LoanType.LOAN_APP, it) },
            updatedAt = DateFormat.format(loan.updatedAt()),
            createdAt = DateFormat.format(loan.createdAt()),
            loanProgram = loan.loanProgram().orEmpty(),
            loanAmount = loan.loanAmount()?.toString(),
            active = loan.active().isPresent(),
            allowCreditOrder = loan.allowCreditOrder().isPresent(),
            hasCreditReports = loan.hasCreditReports().isPresent(),
            allowLoanAppAccess = loan.allowLoanAppAccess().isPresent(),
            partnerCanViewDocStatus = loan.partnerCanViewDocStatusSection() ?: false,
            partnerCanViewMilestones = loan.partnerCanViewMilestones() ?: false,
            partnerTaskCount = loan.partnerLoanTaskCount().let(PartnerTaskCount.fromSummary),
            allowPreApproval = loan.allowPreApproval().isPresent(),
            allowPrequal = loan.allowPrequal().isPresent(),
            allowVoaOrder = loan.allowVoaOrder().isPresent(),
            loanMilestones = loan.loanMilestones()
                .filterNotNull()
                .map { LoanMilestone.apiParser(it.fragments().loanMilestone()) },
            loanDocFolders = loan.loanDocFolders()
                ?.filterNotNull()
                ?.map { LoanDocFolderMapper.map(it.fragments().loanDocFolder()) }
                .orEmpty(),
            rateLockEnabled = loan.rateLockEnabled().isPresent(),
            rateLocked = loan.rateLocked().isPresent(),
            rateExpirationTime = loan.rateExpirationTime()?.let(DateFormat::format) ?: "",
            rateLock = loan.obLoan()
                ?.fragments()
                ?.fields()
                ?.let(RateLock.mapper),
            canRequestDuFindings = loan.canRequestDuFindings().isPresent(),
            canViewDuFindings = loan.canViewDuFindings().isPresent(),
            hasDisclosurePackages = loan.hasDisclosurePackages().isPresent(),
            allowRequestLoanInfoAccess = loan.allowRequestLoanInfoAccess().isPresent(),
            hasVoaOrder = loan.hasVoaOrder().isPresent(),
            pendingVoaOrders = loan.pendingVoaOrders() ?: 0,
            needingReportApprovalVoaOrders = loan.needingReportApprovalVoaOrders() ?: 0,
            allowableFormRequests = loan.allowableCustomFormRequests()
                ?.filterNotNull()
                ?.map { FormType.mapper(it.fragments().fields()) }
                .orEmpty(),
            borrowerPairs = loan.borrowerPairs()?.filterNotNull()
                ?.map { LoanParticipant.apiParser(it.fragments().loanParticipant()) }
                .orEmpty(),
            appraisalCount = loan.appraisals()?.filterNotNull()?.size ?: 0,
            serviceReadAppraisalCount = loan.appraisals()?.filterNotNull()?.sumOf { appraisal ->
                appraisal.appraisalHistories()?.nodes()?.filter { it?.serviceRead().isTrue() }?.size ?: 0
            } ?: 0,
        )
    }
}

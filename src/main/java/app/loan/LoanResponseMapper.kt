package app.loan

import app.forms.FormType
import app.loan2.FullLoanFragment
import ratelock.RateLock
import app.util.DateFormat
import app.util.isPresent

/**
 * Builds a [Loan.LoanInfo] from the full loan fragment. Fields the fragment does not
 * carry keep the constructor defaults.
 */
internal object LoanResponseMapper : (FullLoanFragment) -> Loan.LoanInfo {
    /**
     * Arguments are named, so their order is free. Unlike the JSON parser, allowVoaOrder has no
     * default of true here, so the two paths need not agree when that value is absent. Most absent
     * lists become empty, but loanDetails stays null when absent.
     */
    override fun invoke(loan: FullLoanFragment): Loan.LoanInfo {
        return Loan.LoanInfo(
            loanId = LoanId(LoanType.LOAN, loan.loanGuid(), loan.id()),
            obLoanAppId = loan.loanAppGuid()?.let { LoanId(LoanType.LOAN_APP, it) },
            updatedAt = loan.updatedAt().let(DateFormat::format),
            createdAt = loan.createdAt().let(DateFormat::format),
            loanNumber = loan.loanNumber().orEmpty(),
            loanProgram = loan.loanProgram().orEmpty(),
            loanPurpose = loan.loanPurpose().orEmpty(),
            loanAmount = loan.loanAmount()?.toString(),
            active = loan.active().isPresent(),
            loanTerm = loan.loanTerm()?.toString().orEmpty(),
            loanType = loan.loanType().orEmpty(),
            amortizationType = loan.amortizationType().orEmpty(),
            allowCreditOrder = loan.allowCreditOrder().isPresent(),
            hasCreditReports = loan.hasCreditReports().isPresent(),
            hasLoanDocs = loan.hasLoanDocs().isPresent(),
            allowLoanAppAccess = loan.allowLoanAppAccess().isPresent(),
            prequalLetterSent = loan.prequalLetterSent().isPresent(),
            partnerCanViewDocStatus = loan.partnerCanViewDocStatusSection() ?: false,
            partnerCanViewMilestones = loan.partnerCanViewMilestones() ?: false,
            partnerTaskCount = PartnerTaskCount.fromStatus(loan.partnerLoanTaskCount()),
            allowPreApproval = loan.allowPreApproval().isPresent(),
            allowVoaOrder = loan.allowVoaOrder().isPresent(),
            allowPrequal = loan.allowPrequal().isPresent(),
            allowObSearch = loan.allowObSearch().isPresent(),
            dynamicLettersEnabled = loan.dynamicLettersEnabled() ?: false,
            loanMilestones = loan.loanMilestones().filterNotNull()
                .map { LoanMilestone.apiParser(it.fragments().loanMilestone()) },
            loanFolder = loan.loanFolder().orEmpty(),
            loanProperty = loan.loanProperty()?.fragments()
                ?.loanPropertyFragment()
                .let { Property.apiParser(it) },
            rateLockEnabled = loan.rateLockEnabled().isPresent(),
            rateLocked = loan.rateLocked().isPresent(),
            rateLockColor = loan.rateLockColor().orEmpty(),
            loanDocFolders = loan.loanDocFolders()
                ?.filterNotNull()
                ?.map { LoanDocFolderMapper.map(it.fragments().loanDocFolder()) }
                .orEmpty(),
            rateExpirationTime = loan.rateExpirationTime()?.let(DateFormat::format) ?: "",
            rateLock = loan.obLoan()
                ?.fragments()
                ?.fields()
                ?.let(RateLock.mapper),
            canViewDuFindings = loan.canViewDuFindings().isPresent(),
            canRequestDuFindings = loan.canRequestDuFindings().isPresent(),
            hasCustomFormRequests = loan.hasCustomFormRequests().isPresent(),
            hasDisclosurePackages = loan.hasDisclosurePackages().isPresent(),
            disclosureAlertCount = loan.disclosureAlertCount() ?: 0,
            buyerAgent = loan.buyerAgent()?.let { Agent.apiParser(it.fragments().agent()) },
            sellerAgent = loan.sellerAgent()?.let { Agent.apiParser(it.fragments().agent()) },
            allowRequestLoanInfoAccess = loan.allowRequestLoanInfoAccess().isPresent(),
            isLastCompletedMilestoneVisible = loan.isLastCompletedMilestoneVisible().isPresent(),
            loanDetails = loan.loanDetails()
                ?.filterNotNull()
                ?.map { LoanListItem.apiParser(it.fragments().loanDetail()) },
            hasVoaOrder = loan.hasVoaOrder().isPresent(),
            pendingVoaOrders = loan.pendingVoaOrders() ?: 0,
            needingReportApprovalVoaOrders = loan.needingReportApprovalVoaOrders() ?: 0,
            allowableFormRequests = loan.allowableCustomFormRequests()
                ?.filterNotNull()
                ?.map { FormType.mapper(it.fragments().fields()) }
                .orEmpty(),
            borrowerPairs = loan.loanBorrowerPairs()
                ?.filterNotNull()
                ?.map { LoanParticipant.apiParser(it.fragments().loanParticipant()) }
                .orEmpty(),
            loanBorrower = loan.loanBorrower()?.let { LoanBorrower.apiParser(it.fragments().loanBorrower()) },
        )
    }
}

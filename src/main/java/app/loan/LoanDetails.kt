package app.loan

/**
 * What the loan details screen shows besides the loan: the primary [borrower], the milestones as
 * cards ([loanMilestones]), the partner's task count ([loanTaskCount]) and the people related to
 * the loan (borrowers, agents, the loan officer).
 */
data class LoanDetails(
    val borrower: LoanBorrower? = null,
    val loanMilestones: List<PropertyCard>? = null,
    val loanTaskCount: PartnerTaskCount? = null,
    val relatedContacts: List<LoanRelatedContact> = emptyList()
)

package app.loan

/**
 * What the loan details screen shows besides the loan: the [primaryBorrower], the [milestones]
 * (read from the milestone cards the mapper builds), the partner's task count ([partnerTaskCount])
 * and the people related to the loan (borrowers, agents, the loan officer).
 */
class LoanDetails(
    borrower: LoanBorrower? = null,
    loanMilestones: List<PropertyCard>? = null,
    loanTaskCount: PartnerTaskCount? = null,
    val relatedContacts: List<LoanRelatedContact> = emptyList()
) {
    val primaryBorrower: LoanBorrower? = borrower

    /** One milestone per card, in order: done, position, title, text and current step. */
    val milestones: List<LoanMilestone>? = loanMilestones?.map {
        LoanMilestone(isComplete = it.done, step = it.id, name = it.title, description = it.text, isCurrentMilestone = it.selected)
    }

    val partnerTaskCount: PartnerTaskCount? = loanTaskCount
}

/*
 * Immutable holder for a loan's primary borrower, milestones, partner task count and related
 * contacts, with a field-by-field toString.
 */
package app.loan

data class LoanDetailV2(
    val primaryBorrower: LoanBorrower?,
    val milestones: List<LoanMilestone>?,
    val partnerTaskCount: PartnerTaskCount?,
    val relatedContacts: List<LoanRelatedContact>
) {
    override fun toString(): String {
        return "LoanDetailV2(primaryBorrower=$primaryBorrower, milestones=$milestones, partnerTaskCount=$partnerTaskCount, relatedContacts=$relatedContacts)"
    }
}

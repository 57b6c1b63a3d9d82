package app.mapping

import com.apollographql.apollo.api.Response as ApiResponse

import app.loan.LoanBorrower
import app.loan.LoanDetails
import app.loan.LoanRelatedContact
import app.loan.PartnerTaskCount
import app.loan.PropertyCard

import app.loan2.FullLoanFragment
import app.loan2.LoanBorrowerFragment

import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactType

import unnamed.LoanQuery

/**
 * Every card is appended in a fixed order: borrower then co-borrower for each pair, buyer's agent,
 * seller's agent, and loan officer last. If the loan is missing, borrower, milestones and task
 * count are all null.
 */
public fun ApiResponse<LoanQuery.Data?>.toTransaction(): LoanDetails {
    val simpleOffer = this.data?.loan?.loanInfo?.fullLoan
    val user = simpleOffer?.borrower?.toLoanSummary()
    val participants = simpleOffer?.loanMilestones?.toParticipants()
    val range = simpleOffer?.partnerLoanTaskCount?.toRange()

    val loanAgentCards: MutableList<LoanRelatedContact> = mutableListOf()

    // Null pairs are skipped, and a pair may add zero, one or two cards.
    simpleOffer?.borrowerPairs?.forEach {
        if (it?.fragments?.borrowerPairFragment?.borrower != null) {
            loanAgentCards.add(
                LoanRelatedContact(
                    contactId = it.fragments.borrowerPairFragment.borrower.fragments.loanBorrowerFragment.guid,
                    name = it.fragments.borrowerPairFragment.borrower.fragments.loanBorrowerFragment.appUser?.fragments?.loanAppUserFragment?.id,
                    title = it.fragments.borrowerPairFragment.borrower.fragments.loanBorrowerFragment.appUser?.fragments?.loanAppUserFragment?.guid,
                    company = it.fragments.borrowerPairFragment.borrower.fragments.loanBorrowerFragment.firstName + " " + it.fragments.borrowerPairFragment.borrower.fragments.loanBorrowerFragment.lastName,
                    subtitle = "Borrower",
                    email = it.fragments.borrowerPairFragment.borrower.fragments.loanBorrowerFragment.email,
                )
            )
        }
        if (it?.fragments?.borrowerPairFragment?.coBorrower != null) {
            loanAgentCards.add(
                LoanRelatedContact(
                    contactId = it.fragments.borrowerPairFragment.coBorrower.fragments.loanBorrowerFragment.guid,
                    name = it.fragments.borrowerPairFragment.coBorrower.fragments.loanBorrowerFragment.appUser?.fragments?.loanAppUserFragment?.id,
                    title = it.fragments.borrowerPairFragment.coBorrower.fragments.loanBorrowerFragment.appUser?.fragments?.loanAppUserFragment?.guid,
                    company = it.fragments.borrowerPairFragment.coBorrower.fragments.loanBorrowerFragment.firstName + " " + it.fragments.borrowerPairFragment.coBorrower.fragments.loanBorrowerFragment.lastName,
                    subtitle = "Borrower",
                    email = it.fragments.borrowerPairFragment.coBorrower.fragments.loanBorrowerFragment.email,
                )
            )
        }
    }

    // Agent cards turn missing fields into empty strings. Borrower cards may pass nulls through.
    if (simpleOffer?.buyerAgent != null) {
        loanAgentCards.add(
            LoanRelatedContact(
                id = simpleOffer.buyerAgent?.fragments?.loanPartnerFragment?.id ?: "",
                name = simpleOffer.buyerAgent?.fragments?.loanPartnerFragment?.partner?.fragments?.partnerFragment?.id ?: "",
                title = simpleOffer.buyerAgent?.fragments?.loanPartnerFragment?.partner?.fragments?.partnerFragment?.guid ?: "",
                company = simpleOffer.buyerAgent?.fragments?.loanPartnerFragment?.name ?: "",
                subtitle = "Buyer's Agent",
                email = simpleOffer.buyerAgent?.fragments?.loanPartnerFragment?.email ?: "",

                )
        )
    }
    if (simpleOffer?.sellerAgent != null) {
        loanAgentCards.add(
            LoanRelatedContact(
                id = simpleOffer.sellerAgent?.fragments?.loanPartnerFragment?.id
                    ?: "",
                name = simpleOffer.sellerAgent?.fragments?.loanPartnerFragment?.partner?.fragments?.partnerFragment?.id ?: "",
                title = simpleOffer.sellerAgent?.fragments?.loanPartnerFragment?.partner?.fragments?.partnerFragment?.guid
                    ?: "",
                company = simpleOffer.sellerAgent?.fragments?.loanPartnerFragment?.name ?: "",
                subtitle = "Seller's Agent",
                email = simpleOffer.sellerAgent?.fragments?.loanPartnerFragment?.email
                    ?: "",
            )
        )
    }
    // The loan officer card is always added, even when servicerProfile is null. A string template
    // prints null parts as "null", so company can read "null null".
    loanAgentCards.add(
        LoanRelatedContact(
            id = simpleOffer?.servicerProfile?.id,
            contactId = simpleOffer?.servicerProfile?.guid,
            name = simpleOffer?.servicerProfile?.id,
            title = simpleOffer?.servicerProfile?.guid,
            company = "${simpleOffer?.servicerProfile?.name} ${simpleOffer?.servicerProfile?.lastName}",
            subtitle = "Loan Officer"
        )
    )
    return LoanDetails(
        borrower = user,
        loanMilestones = participants,
        loanTaskCount = range,
        relatedContacts = loanAgentCards
    )
}
/**
 * Missing names and email become empty strings. The guid and id are copied as given.
 */
internal fun LoanBorrowerFragment.AppUser.toAppUser(): Contact.AppUser = Contact.AppUser(
    contactId = ContactId(
        type = ContactType.APP_USER,
        guid = fragments.loanAppUserFragment.guid,
        id = fragments.loanAppUserFragment.id
    ),
    firstName = fragments.loanAppUserFragment.fullName ?: "",
    lastName = fragments.loanAppUserFragment.lastName ?: "",
    primaryEmail = fragments.loanAppUserFragment.email ?: ""
)
/**
 * Missing text fields become empty strings, and appUser stays null when absent.
 */
internal fun FullLoanFragment.Borrower.toLoanSummary(): LoanBorrower {
    return  LoanBorrower(
        contactId = this.fragments.loanBorrowerFragment.guid,
        firstName = this.fragments.loanBorrowerFragment.firstName ?: "",
        lastName =  this.fragments.loanBorrowerFragment.lastName ?: "",
        email =  this.fragments.loanBorrowerFragment.email ?: "",
        mainPhone = this.fragments.loanBorrowerFragment.mainPhone ?: "",
        homePhone =  this.fragments.loanBorrowerFragment.homePhone ?: "",
        cellPhone =  this.fragments.loanBorrowerFragment.cellPhone ?: "",
        workPhone =  this.fragments.loanBorrowerFragment.workPhone ?: "",
        creditApproval =  this.fragments.loanBorrowerFragment.econsentStatus ?: "",
        appUser = this.fragments.loanBorrowerFragment.appUser?.toAppUser(),
    )
}
/**
 * The id is the list index, so it follows position, not the milestone. Null entries still produce
 * a card with empty text and both flags false, which keeps the indexes in line.
 */
internal fun List<FullLoanFragment.LoanMilestone?>.toParticipants(): List<PropertyCard> {
    return mapIndexed { index, milestone -> PropertyCard(
        id = index ,
        title =  milestone?.fragments?.loanMilestoneFragment?.milestone?.name ?: "",
        text = milestone?.fragments?.loanMilestoneFragment?.milestone?.description  ?: "",
        selected = milestone?.fragments?.loanMilestoneFragment?.isCurrentMilestone ?: false,
        done = milestone?.fragments?.loanMilestoneFragment?.isComplete ?: false
    ) }
}
/**
 * A null receiver gives 0 complete of 0 total instead of null.
 */
internal fun FullLoanFragment.PartnerLoanTaskCount?.toRange(): PartnerTaskCount {
    return PartnerTaskCount(
        complete = this?.complete ?: 0,
        total = this?.total ?: 0,
    )
}

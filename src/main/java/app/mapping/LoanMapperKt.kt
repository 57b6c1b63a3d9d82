/*
 * Converts an Apollo GraphQL loan-details response into the app's LoanDetails model. toLoanDetails
 * takes the full loan fragment out of the response and passes its borrower, milestones and partner
 * task count to the smaller converters below. It builds the related-contact list itself. Missing
 * data mostly becomes null fields or empty strings rather than errors, so a response with no loan
 * still yields a LoanDetails that holds the loan officer card.
 */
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

import app.graphql.LoanDetailsQuery

public fun ApiResponse<LoanDetailsQuery.Data>.toLoanDetails(): LoanDetails {
    // Every later value hangs off this fragment; when the response has no data or loan, all of
    // them fall through their safe calls to null.
    val simpleOffer = this.data?.loan?.fragments?.fullLoanFragment
    val user = simpleOffer?.borrower?.toLoanBorrower()
    val participants = simpleOffer?.loan_milestones?.toMilestoneCards()
    // The safe call skips toTaskCount when the count is missing, so range is null here, not a zero
    // count, even though toTaskCount accepts a null receiver.
    val range = simpleOffer?.partner_loan_task_count?.toTaskCount()

    // Cards are appended in a fixed order: borrower and co-borrower for each pair in the pair
    // list's order, then buyer's agent, seller's agent and loan officer last.
    val loanAgentCards: MutableList<LoanRelatedContact> = mutableListOf()

    simpleOffer?.borrower_pairs?.forEach {
        // This null check smart-casts the chain, so the accesses below need no safe calls. Null
        // first or last names become empty strings: a first name "Ana" with no last name gives
        // "Ana ".
        if (it?.fragments?.borrowerPairFragment?.borrower != null) {
            loanAgentCards.add(
                LoanRelatedContact(
                    guid = it.fragments.borrowerPairFragment.borrower.fragments.loanBorrowerFragment.guid,
                    modelId = it.fragments.borrowerPairFragment.borrower.fragments.loanBorrowerFragment.appUser?.fragments?.loanAppUserFragment?.id,
                    modelGuid = it.fragments.borrowerPairFragment.borrower.fragments.loanBorrowerFragment.appUser?.fragments?.loanAppUserFragment?.guid,
                    fullName = (it.fragments.borrowerPairFragment.borrower.fragments.loanBorrowerFragment.firstName ?: "") + " " + (it.fragments.borrowerPairFragment.borrower.fragments.loanBorrowerFragment.lastName ?: ""),
                    subtitle = "Borrower",
                    email = it.fragments.borrowerPairFragment.borrower.fragments.loanBorrowerFragment.email,
                )
            )
        }
        // The co-borrower card is built from the same fragment fields and carries the same
        // "Borrower" subtitle, so the two cards differ only in their data.
        if (it?.fragments?.borrowerPairFragment?.co_borrower != null) {
            loanAgentCards.add(
                LoanRelatedContact(
                    guid = it.fragments.borrowerPairFragment.co_borrower.fragments.loanBorrowerFragment.guid,
                    modelId = it.fragments.borrowerPairFragment.co_borrower.fragments.loanBorrowerFragment.appUser?.fragments?.loanAppUserFragment?.id,
                    modelGuid = it.fragments.borrowerPairFragment.co_borrower.fragments.loanBorrowerFragment.appUser?.fragments?.loanAppUserFragment?.guid,
                    fullName = (it.fragments.borrowerPairFragment.co_borrower.fragments.loanBorrowerFragment.firstName ?: "") + " " + (it.fragments.borrowerPairFragment.co_borrower.fragments.loanBorrowerFragment.lastName ?: ""),
                    subtitle = "Borrower",
                    email = it.fragments.borrowerPairFragment.co_borrower.fragments.loanBorrowerFragment.email,
                )
            )
        }
    }

    // Agent cards fill id rather than guid, and default every missing field to an empty string.
    if (simpleOffer?.buyer_agent != null) {
        loanAgentCards.add(
            LoanRelatedContact(
                id = simpleOffer.buyer_agent?.fragments?.loanPartnerFragment?.id ?: "",
                modelId = simpleOffer.buyer_agent?.fragments?.loanPartnerFragment?.partner?.fragments?.partnerFragment?.id ?: "",
                modelGuid = simpleOffer.buyer_agent?.fragments?.loanPartnerFragment?.partner?.fragments?.partnerFragment?.guid ?: "",
                fullName = simpleOffer.buyer_agent?.fragments?.loanPartnerFragment?.name ?: "",
                subtitle = "Buyer's Agent",
                email = simpleOffer.buyer_agent?.fragments?.loanPartnerFragment?.email ?: "",

                )
        )
    }
    if (simpleOffer?.seller_agent != null) {
        loanAgentCards.add(
            LoanRelatedContact(
                id = simpleOffer.seller_agent?.fragments?.loanPartnerFragment?.id
                    ?: "",
                modelId = simpleOffer.seller_agent?.fragments?.loanPartnerFragment?.partner?.fragments?.partnerFragment?.id ?: "",
                modelGuid = simpleOffer.seller_agent?.fragments?.loanPartnerFragment?.partner?.fragments?.partnerFragment?.guid
                    ?: "",
                fullName = simpleOffer.seller_agent?.fragments?.loanPartnerFragment?.name ?: "",
                subtitle = "Seller's Agent",
                email = simpleOffer.seller_agent?.fragments?.loanPartnerFragment?.email
                    ?: "",
            )
        )
    }
    // The loan officer card is always added, even when servicer_profile is null. A string template
    // prints null parts as "null", so company can read "null null".
    loanAgentCards.add(
        LoanRelatedContact(
            id = simpleOffer?.servicer_profile?.id,
            guid = simpleOffer?.servicer_profile?.guid,
            modelId = simpleOffer?.servicer_profile?.id,
            modelGuid = simpleOffer?.servicer_profile?.guid,
            fullName = "${simpleOffer?.servicer_profile?.name} ${simpleOffer?.servicer_profile?.last_name}",
            subtitle = "Loan Officer"
        )
    )
    // Borrower, milestones and task count may each be null; relatedContacts is never null and
    // holds at least the loan officer card.
    return LoanDetails(
        borrower = user,
        loanMilestones = participants,
        loanTaskCount = range,
        relatedContacts = loanAgentCards
    )
}
/**
 * The contact id is typed APP_USER and pairs the app user's guid with its id; missing names and
 * email become empty strings.
 */
internal fun LoanBorrowerFragment.AppUser.toAppUser(): Contact.AppUser = Contact.AppUser(
    id = ContactId(
        type = ContactType.APP_USER,
        guid = fragments.loanAppUserFragment.guid,
        id = fragments.loanAppUserFragment.id
    ),
    name = fragments.loanAppUserFragment.first_name ?: "",
    lastName = fragments.loanAppUserFragment.last_name ?: "",
    email = fragments.loanAppUserFragment.user?.email ?: ""
)
/**
 * Every missing text field becomes an empty string; only appUser stays null when the borrower has
 * no app user.
 */
internal fun FullLoanFragment.Borrower.toLoanBorrower(): LoanBorrower {
    return  LoanBorrower(
        loanBorrowerGuid = this.fragments.loanBorrowerFragment.guid,
        firstName = this.fragments.loanBorrowerFragment.firstName ?: "",
        lastName =  this.fragments.loanBorrowerFragment.lastName ?: "",
        email =  this.fragments.loanBorrowerFragment.email ?: "",
        unformattedPhone = this.fragments.loanBorrowerFragment.mainPhone ?: "",
        unformattedHomePhone =  this.fragments.loanBorrowerFragment.homePhone ?: "",
        unformattedCellPhone =  this.fragments.loanBorrowerFragment.cellPhone ?: "",
        unformattedWorkPhone =  this.fragments.loanBorrowerFragment.workPhone ?: "",
        econsentStatus =  this.fragments.loanBorrowerFragment.econsentStatus ?: "",
        appUser = this.fragments.loanBorrowerFragment.appUser?.toAppUser(),
    )
}
/**
 * Each card's id is its index in the list, so the third milestone gets id 2. A null entry still
 * yields a card with empty texts, not selected and not done; done only means completed_at is set.
 */
internal fun List<FullLoanFragment.Loan_milestone?>.toMilestoneCards(): List<PropertyCard> {
    return mapIndexed { index, milestone -> PropertyCard(
        id = index ,
        title =  milestone?.fragments?.loanMilestoneFragment?.definition?.name ?: "",
        text = milestone?.fragments?.loanMilestoneFragment?.definition?.description  ?: "",
        selected = milestone?.fragments?.loanMilestoneFragment?.isCurrentMilestone ?: false,
        done = milestone?.fragments?.loanMilestoneFragment?.completed_at != null
    ) }
}
/**
 * A null receiver or null counts give zeros, so a missing count reads as 0 of 0.
 */
internal fun FullLoanFragment.Partner_loan_task_count?.toTaskCount(): PartnerTaskCount {
    return PartnerTaskCount(
        complete = this?.complete ?: 0,
        total = this?.total ?: 0,
    )
}

package app.contacts3

import app.loan.Loan
import app.loan.LoanApp
import app.loan.LoanId
import app.loan.LoanType
import app.loan2.LoanAppUserFragment
import app.util.DateFormat

/**
 * Same mapping as UserFromContactMapper, but for the loan fragment. Here loans and loan apps go
 * through responseParser rather than modelParser.
 */
object UserFromDtoMapper : (LoanAppUserFragment?) -> Contact.AppUser {
    override fun invoke(fragment: LoanAppUserFragment?): Contact.AppUser {
        // A null fragment still produces a user, with empty loan lists. The name keeps its
        // separating space even when both name parts are missing. The title is fixed at
        // "res:client".
        return Contact.AppUser(
            id = ContactId(
                type = ContactType.APP_USER,
                guid = fragment?.guid ?: "",
                id = fragment?.id
            ),
            profileUrl = "",
            name = "${fragment?.firstName ?: ""} ${fragment?.lastName ?: ""}",
            lastName = fragment?.lastName ?: "",
            phoneUnformatted = fragment?.unformattedPhone ?: "",
            email = fragment?.user?.email ?: "",
            title = "res:client",
            lastActivityAt = fragment?.lastActivityAt?.let(DateFormat::formatDate) ?: "",
            phone = fragment?.unformattedPhone ?: "",
            phoneCell = fragment?.loanBorrower?.cellPhone ?: "",
            phoneWork = fragment?.loanBorrower?.workPhone ?: "",
            phoneHome = fragment?.loanBorrower?.homePhone ?: "",
            partnerId = ContactId(
                type = ContactType.PARTNER,
                guid = fragment?.partner?.guid ?: "",
                id = fragment?.partner?.id ?: ""
            ),
            servicerId = ContactId(
                type = ContactType.SERVICER,
                guid = fragment?.servicerProfile?.guid ?: ""
            ),
            defaultLoanId = LoanId(
                type = LoanType.LOAN,
                guid = fragment?.defaultLoanGuid ?: ""
            ),
            isActive = fragment?.allowLoanAppAccess ?: false,
            loans = fragment?.loans?.map { Loan.responseParser(it) }
                ?: emptyList(),
            loanApps = fragment?.userLoanApps?.map { LoanApp.responseParser(it) }
                ?: emptyList()
        )
    }
}

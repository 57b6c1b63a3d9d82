/*
 * Builds a Contact.AppUser from an AppUserQuery.User that may be null. Every field is reached
 * through safe calls, so a null input still yields a user with empty strings, false and empty
 * lists. Partner, servicer and default loan ids are built even when their guids are absent. Loans
 * and loan apps go through the modelParser of LoanInfo and LoanApp.
 */
package app.contacts3

import app.loan.LoanInfo
import app.loan.LoanApp
import app.loan.LoanId
import app.loan.LoanType
import app.util.DateFormat
import unnamed.AppUserQuery

object UserFromContactMapper : (AppUserQuery.User?) -> Contact.AppUser {
    override fun invoke(data: AppUserQuery.User?): Contact.AppUser {
        // name joins first and last name with one space, so with both null it is a single space.
        // lastActivityAt is formatted by DateFormat.formatDate only when present and is empty
        // otherwise.
        return Contact.AppUser(
            id = ContactId(
                type = ContactType.APP_USER,
                guid = data?.guid ?: "",
                id = data?.id
            ),
            profileUrl = "",
            name = "${data?.firstName ?: ""} ${data?.lastName ?: ""}",
            lastName = data?.lastName ?: "",
            phoneUnformatted = data?.unformattedPhone ?: "",
            email = data?.user?.email ?: "",
            title = "res:client",
            lastActivityAt = data?.lastActivityAt?.let(DateFormat::formatDate) ?: "",
            phone = data?.unformattedPhone ?: "",
            phoneCell = data?.loanBorrower?.cellPhone ?: "",
            phoneWork = data?.loanBorrower?.workPhone ?: "",
            phoneHome = data?.loanBorrower?.homePhone ?: "",
            partnerId = ContactId(
                type = ContactType.PARTNER,
                guid = data?.partner?.guid ?: "",
                id = data?.partner?.id ?: ""
            ),
            servicerId = ContactId(
                type = ContactType.SERVICER,
                guid = data?.servicerProfile?.guid ?: ""
            ),
            defaultLoanId = LoanId(
                type = LoanType.LOAN,
                guid = data?.defaultLoanGuid ?: ""
            ),
            isActive = data?.allowLoanAppAccess ?: false,
            loans = data?.loans?.map { LoanInfo.modelParser(it) }
                ?: emptyList(),
            loanApps = data?.userLoanApps?.map { LoanApp.modelParser(it) }
                ?: emptyList()
        )
    }
}

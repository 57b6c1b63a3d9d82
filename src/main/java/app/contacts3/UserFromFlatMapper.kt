/*
 * Builds a Contact.AppUser from one GetRecentContactsQuery.Node by reading everything from its
 * nested appUser. A null node and a null appUser therefore produce the same blank user. Unlike the
 * AppUserQuery and fragment mappers, it passes no loans or loan apps, so those take the
 * constructor's defaults.
 */
package app.contacts3

import app.loan.LoanId
import app.loan.LoanType
import app.util.DateFormat
import unnamed.GetRecentContactsQuery

object UserFromFlatMapper : (GetRecentContactsQuery.Node?) -> Contact.AppUser {
    override fun invoke(node: GetRecentContactsQuery.Node?): Contact.AppUser {
        // Ids are built even with empty guids. lastActivityAt goes through DateFormat.formatDate
        // only when set and stays empty otherwise. isActive falls back to false when
        // allowLoanAppAccess is null.
        return Contact.AppUser(
            id = ContactId(
                type = ContactType.APP_USER,
                guid = node?.appUser?.guid ?: "",
                id = node?.appUser?.id
            ),
            profileUrl = "",
            name = "${node?.appUser?.firstName ?: ""} ${node?.appUser?.lastName ?: ""}",
            lastName = node?.appUser?.lastName ?: "",
            phoneUnformatted = node?.appUser?.unformattedPhone ?: "",
            email = node?.appUser?.user?.email ?: "",
            title = "res:client",
            lastActivityAt = node?.appUser?.lastActivityAt?.let(DateFormat::formatDate) ?: "",
            phone = node?.appUser?.unformattedPhone ?: "",
            phoneCell = node?.appUser?.loanBorrower?.cellPhone ?: "",
            phoneWork = node?.appUser?.loanBorrower?.workPhone ?: "",
            phoneHome = node?.appUser?.loanBorrower?.homePhone ?: "",
            partnerId = ContactId(
                type = ContactType.PARTNER,
                guid = node?.appUser?.partner?.guid ?: "",
                id = node?.appUser?.partner?.id ?: ""
            ),
            servicerId = ContactId(
                type = ContactType.SERVICER,
                guid = node?.appUser?.servicerProfile?.guid ?: ""
            ),
            defaultLoanId = LoanId(
                type = LoanType.LOAN,
                guid = node?.appUser?.defaultLoanGuid ?: ""
            ),
            isActive = node?.appUser?.allowLoanAppAccess ?: false
        )
    }
}

/*
 * Converts a possibly null LoanAppUserFragment into a Contact.AppUser field by field, like the
 * AppUserQuery mapper. It reads the fragment's snake_case properties instead and parses loans and
 * loan apps with the responseParser of LoanInfo and LoanApp. Every read goes through safe calls,
 * so a null fragment gives a user with empty strings, isActive false and empty lists.
 */
package app.contacts3

import app.loan.LoanInfo
import app.loan.LoanApp
import app.loan.LoanId
import app.loan.LoanType
import app.loan2.LoanAppUserFragment
import app.util.DateFormat

object UserFromDtoMapper : (LoanAppUserFragment?) -> Contact.AppUser {
    override fun invoke(fragment: LoanAppUserFragment?): Contact.AppUser {
        // title is always res:client here. name is first and last name joined by one space; for
        // example, Ann and null give "Ann ". Partner, servicer and default loan ids are always
        // built, with empty guids when the links are absent.
        return Contact.AppUser(
            id = ContactId(
                type = ContactType.APP_USER,
                guid = fragment?.guid ?: "",
                id = fragment?.id
            ),
            profileUrl = "",
            name = "${fragment?.first_name ?: ""} ${fragment?.last_name ?: ""}",
            lastName = fragment?.last_name ?: "",
            phoneUnformatted = fragment?.unformatted_phone ?: "",
            email = fragment?.user?.email ?: "",
            title = "res:client",
            lastActivityAt = fragment?.last_activity_at?.let(DateFormat::formatDate) ?: "",
            phone = fragment?.unformatted_phone ?: "",
            phoneCell = fragment?.loan_borrower?.cell_phone ?: "",
            phoneWork = fragment?.loan_borrower?.work_phone ?: "",
            phoneHome = fragment?.loan_borrower?.home_phone ?: "",
            partnerId = ContactId(
                type = ContactType.PARTNER,
                guid = fragment?.partner?.guid ?: "",
                id = fragment?.partner?.id ?: ""
            ),
            servicerId = ContactId(
                type = ContactType.SERVICER,
                guid = fragment?.servicer_profile?.guid ?: ""
            ),
            defaultLoanId = LoanId(
                type = LoanType.LOAN,
                guid = fragment?.default_loan_guid ?: ""
            ),
            isActive = fragment?.allow_loan_app_access ?: false,
            loans = fragment?.loans?.map { LoanInfo.responseParser(it) }
                ?: emptyList(),
            loanApps = fragment?.user_loan_apps?.map { LoanApp.responseParser(it) }
                ?: emptyList()
        )
    }
}

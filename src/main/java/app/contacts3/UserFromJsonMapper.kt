/*
 * Reads a Contact.AppUser from a JSON object, one key per field, through JsonFieldReader. Unlike
 * the query-based mappers, it also fills the default loan app id and the loan_docs documents.
 * Linked ids come from helper parsers rather than being built inline. Nested lists are handed to
 * getList with the parser of Document and the jsonParser of LoanInfo and LoanApp.
 */
package app.contacts3

import app.loan.Document
import app.loan.LinkedRefs
import app.loan.LoanInfo
import app.loan.LoanApp
import app.loan.LoanType
import app.util.JsonFieldReader
import org.json.JSONObject

object UserFromJsonMapper : (JSONObject) -> Contact.AppUser {
    override fun invoke(it: JSONObject): Contact.AppUser {
        // name is taken as stored under name, not joined from parts, and title falls back to
        // res:client through getStringOrDefault. Partner and servicer ids use
        // parseOptionalContactId, while both loan ids use LinkedRefs.parseLoanId, with LOAN and
        // LOAN_APP.
        return Contact.AppUser(
            id = ContactId(
                type = ContactType.APP_USER,
                guid = JsonFieldReader.getString(it, "guid"),
                id = JsonFieldReader.getString(it, "id")
            ),
            profileUrl = JsonFieldReader.getString(it, "profile_img_url"),
            name = JsonFieldReader.getString(it, "name"),
            lastName = JsonFieldReader.getString(it, "last_name"),
            phoneUnformatted = JsonFieldReader.getString(it, "unformatted_phone"),
            email = JsonFieldReader.getString(it, "email"),
            title = JsonFieldReader.getStringOrDefault(it, "title", "res:client"),
            lastActivityAt = JsonFieldReader.getString(it, "last_activity_at"),
            phone = JsonFieldReader.getString(it, "phone"),
            phoneCell = JsonFieldReader.getString(it, "cell_phone"),
            phoneWork = JsonFieldReader.getString(it, "work_phone"),
            phoneHome = JsonFieldReader.getString(it, "home_phone"),
            partnerId = ContactUtils.parseOptionalContactId(it, ContactType.PARTNER, "partner_guid"),
            servicerId = ContactUtils.parseOptionalContactId(it, ContactType.SERVICER, "servicer_guid"),
            defaultLoanId = LinkedRefs.parseLoanId(it, LoanType.LOAN, "loan_guid"),
            defaultLoanAppId = LinkedRefs.parseLoanId(it, LoanType.LOAN_APP, "loan_app_guid"),
            isActive = JsonFieldReader.getBoolean(it, "allow_loan_app_access", false),
            documents = JsonFieldReader.getList(it, "loan_docs", Document.parser),
            loans = JsonFieldReader.getList(it, "loans", LoanInfo.jsonParser),
            loanApps = JsonFieldReader.getList(it, "loan_apps", LoanApp.jsonParser)
        )
    }
}

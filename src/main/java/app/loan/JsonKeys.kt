package app.loan

import org.json.JSONObject

/** Reads the loan ids a loan object carries under its own keys. */
object JsonKeys {

    /** The loan's own id: the [type] id whose guid is at [key] ("" when missing). */
    fun readLoanId(json: JSONObject, type: LoanType, key: String): LoanId = LoanId(json, type, key)

    /** The id of the group (e.g. the loan app) the loan belongs to; a blank guid when [key] is missing. */
    fun readGroupId(json: JSONObject, type: LoanType, key: String): LoanId = LoanId(json, type, key)
}

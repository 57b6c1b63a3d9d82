package app.loan

import app.util.JsonFieldReader
import org.json.JSONObject

/** Reads the ids that point from one backend object to a loan or loan app. */
object LinkedRefs {

    /** The [type] id whose guid is at [key], or null when [key] is missing, null or blank. */
    fun parseLoanId(json: JSONObject, type: LoanType, key: String): LoanId? =
        JsonFieldReader.optionalString(json, key)?.takeIf { it.isNotBlank() }?.let { LoanId(type, it) }

    /** The [type] id whose guid is at [key]; a missing guid gives an id with a blank guid. */
    fun parseId(json: JSONObject, type: LoanType, key: String): LoanId = LoanId(json, type, key)
}

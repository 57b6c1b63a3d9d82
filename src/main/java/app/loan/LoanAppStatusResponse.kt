package app.loan

import app.network.RetrofitConverters
import app.util.JsonFieldReader
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * The answer of GET /app_api/v1/loan_app_status: which loan app the user is on (null when the
 * answer names none), whether it can still be edited, and whether the user already has a loan.
 * The no-argument value stands for "no status".
 */
data class LoanAppStatusResponse(
        val loanId: LoanId? = null,
        val editable: Boolean = false,
        val hasLoanObject: Boolean = false
) {
    companion object {
        private val parser = { json: JSONObject ->
            val guid = JsonFieldReader.string(json, "loan_app_id")
            LoanAppStatusResponse(
                    loanId = if (guid.isBlank()) null else LoanId(LoanType.LOAN_APP, guid),
                    editable = JsonFieldReader.boolean(json, "editable", false),
                    hasLoanObject = JsonFieldReader.boolean(json, "has_loan_object", false)
            )
        }

        val converter: Converter<ResponseBody, LoanAppStatusResponse> = RetrofitConverters.responseConverter(parser)
    }
}

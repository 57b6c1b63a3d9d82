/*
 * Turns a loan app response body into a LoanAppResponse, reading the "loan_app_info" and
 * "loan_app_json" objects through the parser, and exposes the result as a Retrofit converter.
 */
package app.loan

import app.forms.FormData
import app.network.RetrofitConverters
import app.util.JsonFieldReader
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class LoanAppResponse(
        val loanApp: LoanApp,
        val form: FormData
) {
    companion object {
        /**
         * When optObject returns null, the fields fall back to a LOAN_APP-typed LoanApp with an
         * empty id and an empty FormData. The result is therefore always non-null.
         */
        private val parser = { json: JSONObject ->
            LoanAppResponse(
                    loanApp = JsonFieldReader.optObject(json, "loan_app_info", LoanApp.jsonParser)
                            ?: LoanApp(LoanId(LoanType.LOAN_APP, "")),
                    form = JsonFieldReader.optObject(json, "loan_app_json", FormData.parser)
                            ?: FormData()
            )
        }

        val converter: Converter<ResponseBody, LoanAppResponse> = RetrofitConverters.responseConverter(parser)
    }
}

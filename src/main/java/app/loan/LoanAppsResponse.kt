package app.loan

import app.network.RetrofitConverters
import app.util.JsonFieldReader
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * The answer of GET /app_api/v1/loan_apps: the user's loan applications, each read with
 * LoanApp.jsonParser. A missing list reads as empty.
 */
data class LoanAppsResponse(val loanApps: List<LoanApp>) {
    companion object {
        private val parser = { json: JSONObject ->
            LoanAppsResponse(JsonFieldReader.list(json, "loan_apps", LoanApp.jsonParser))
        }

        val converter: Converter<ResponseBody, LoanAppsResponse> = RetrofitConverters.responseConverter(parser)
    }
}

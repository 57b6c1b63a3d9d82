package credit

import org.json.JSONObject

/** The credit reports of a loan, newest first as the server lists them. */
data class CreditReportsResponse(val creditReports: List<CreditReport>) {
    companion object {
        val parser: (JSONObject) -> CreditReportsResponse = { json ->
            val array = json.optJSONArray("credit_reports")
            CreditReportsResponse((0 until (array?.length() ?: 0)).mapNotNull { i ->
                array?.optJSONObject(i)?.let(CreditReport.parser)
            })
        }

        @JvmField
        val converter: retrofit2.Converter<okhttp3.ResponseBody, CreditReportsResponse> = app.network.RetrofitConverters.responseConverter(parser)
    }
}

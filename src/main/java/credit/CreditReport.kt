package credit

import org.json.JSONObject

/**
 * One credit report ordered on a loan, as the credit endpoints answer it. [reportId] is the guid
 * the status endpoint is polled with; [id] names the report's PDF. A report can be opened once
 * its PDF exists.
 */
data class CreditReport(
    val id: String,
    val reportId: String,
    val borrowerName: String,
    val bureau: String,
    val reportType: String,
    val status: String,
    val orderedAt: String,
    val hasPdf: Boolean
) {
    fun isViewable(): Boolean = hasPdf && id.isNotBlank()

    companion object {
        private fun JSONObject.text(name: String): String = if (isNull(name)) "" else optString(name, "")

        val parser: (JSONObject) -> CreditReport = { json ->
            CreditReport(
                id = json.text("id"),
                reportId = json.text("guid").ifBlank { json.text("id") },
                borrowerName = json.text("borrower_name"),
                bureau = json.text("bureau"),
                reportType = json.text("report_type"),
                status = json.text("status"),
                orderedAt = json.text("ordered_at"),
                hasPdf = json.optBoolean("has_pdf", false)
            )
        }

        @JvmField
        val converter: retrofit2.Converter<okhttp3.ResponseBody, CreditReport> = app.network.RetrofitConverters.responseConverter(parser)
    }
}

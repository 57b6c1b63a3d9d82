package app.loan

import app.network.RetrofitConverters
import app.util.JsonFieldReader
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * The answer of GET /app_api/v1/loans: the user's own loans (full records, Loan.Local), the other
 * loans shared with them (remote loans, Loan.Remote), and the "label: value" lines shown with the
 * list. A missing list reads as empty.
 */
data class LoansResponse(
        val loans: List<Loan>,
        val otherLoans: List<Loan> = emptyList(),
        val listItems: List<LoanListItem> = emptyList()
) {
    companion object {
        private val parser = { json: JSONObject ->
            LoansResponse(
                    loans = JsonFieldReader.list(json, "loans", Loan.Local.deserializer()),
                    otherLoans = JsonFieldReader.list(json, "other_loans", Loan.Remote.deserializer()),
                    listItems = JsonFieldReader.list(json, "list_items", LoanListItem.jsonParser)
            )
        }

        val converter: Converter<ResponseBody, LoansResponse> = RetrofitConverters.responseConverter(parser)
    }
}

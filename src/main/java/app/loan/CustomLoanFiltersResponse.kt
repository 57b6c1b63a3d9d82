package app.loan

import app.network.RetrofitConverters
import app.util.JsonFieldReader
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * The answer of GET /app_api/v1/custom_loan_filters.json: the sorting and filtering sections the
 * account defines for each list of the loan history, keyed by the list's key ("loans",
 * "loan_apps"). A list the answer leaves out has no custom filters (null).
 */
data class CustomLoanFiltersResponse(
        val loanFilters: CustomLoanFilterWrapper? = null,
        val loanAppFilters: CustomLoanFilterWrapper? = null
) {
    /** The custom filters of [source]'s list. */
    fun forSource(source: HistorySource): CustomLoanFilterWrapper? = when (source) {
        HistorySource.LOANS -> loanFilters
        HistorySource.LOAN_APPS -> loanAppFilters
    }

    companion object {
        private val parser = { json: JSONObject ->
            CustomLoanFiltersResponse(
                    loanFilters = JsonFieldReader.parsed(json, HistorySource.LOANS.key, CustomLoanFilterWrapper.jsonParser),
                    loanAppFilters = JsonFieldReader.parsed(json, HistorySource.LOAN_APPS.key, CustomLoanFilterWrapper.jsonParser)
            )
        }

        val converter: Converter<ResponseBody, CustomLoanFiltersResponse> = RetrofitConverters.responseConverter(parser)
    }
}

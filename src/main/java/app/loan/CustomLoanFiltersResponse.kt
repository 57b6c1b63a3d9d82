package app.loan

import app.network.RetrofitConverters
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * The answer of GET /app_api/v1/custom_loan_filters.json: the sorting and filtering sections the
 * account defines for its loan list, read with CustomLoanFilterWrapper.jsonParser.
 */
data class CustomLoanFiltersResponse(val filters: CustomLoanFilterWrapper = CustomLoanFilterWrapper()) {
    companion object {
        private val parser = { json: JSONObject -> CustomLoanFiltersResponse(CustomLoanFilterWrapper.jsonParser(json)) }

        val converter: Converter<ResponseBody, CustomLoanFiltersResponse> = RetrofitConverters.responseConverter(parser)
    }
}

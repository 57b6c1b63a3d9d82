/*
 * Holds a completed and total count of partner tasks. It can be built from JSON by the parser or
 * from three fragment count types, and turned back into a map by toMap.
 */
package app.loan

import app.loan2.BottomSheetLoanFragment
import app.loan2.FullLoanFragment
import app.loan2.PaginatedLoanSnapshotFragment
import app.network.RetrofitConverters
import app.util.JsonFieldReader
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class PartnerTaskCount(
        val complete: Int = 0,
        val total: Int = 0
) {
    fun toMap(): Map<String, Any> {
        return mapOf("completed" to complete, "total" to total)
    }

    companion object {

        /**
         * If "complete" or "total" is missing, optInt falls back to 0, so an empty object parses
         * to PartnerTaskCount(0, 0).
         */
        val parser = { json: JSONObject ->
            PartnerTaskCount(
                    complete = JsonFieldReader.optInt(json, "complete", 0),
                    total = JsonFieldReader.optInt(json, "total", 0))
        }

        /**
         * Each field falls back to 0 separately. For example, a null count gives (0, 0), and a
         * count whose complete is null but whose total is 5 gives (0, 5). fromStatus and
         * fromRecord apply the same rule to their own fragment types.
         */
        val fromSummary = { count: BottomSheetLoanFragment.PartnerLoanTaskCount? ->
            PartnerTaskCount(count?.complete
                    ?: 0, count?.total ?: 0)
        }

        val fromStatus = { count: FullLoanFragment.Partner_loan_task_count? ->
            PartnerTaskCount(count?.complete
                    ?: 0, count?.total ?: 0)
        }

        val fromRecord = { count: PaginatedLoanSnapshotFragment.Partner_loan_task_count? ->
            PartnerTaskCount(count?.complete
                    ?: 0, count?.total ?: 0)
        }

        private val converter: Converter<ResponseBody, PartnerTaskCount> = RetrofitConverters.responseConverter(parser)
        private val requestConverter: Converter<PartnerTaskCount, RequestBody> = RetrofitConverters.requestBodyConverter { it.toMap() }
    }
}

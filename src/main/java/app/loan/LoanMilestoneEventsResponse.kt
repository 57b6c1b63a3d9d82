package app.loan

import app.network.RetrofitConverters
import app.util.JsonFieldReader
import okhttp3.ResponseBody
import retrofit2.Converter

/** The events of a loan's milestones (closing, appraisal visit, ...), in the backend's order. */
data class LoanMilestoneEventsResponse(val items: List<LoanEvent>) {

    companion object {
        /** Reads "events": each with "title", "completed", "date", "location" and "note". */
        val parser: Parser<LoanMilestoneEventsResponse> = { json ->
            LoanMilestoneEventsResponse(JsonFieldReader.list(json, "events") {
                LoanEvent(
                    title = JsonFieldReader.string(it, "title"),
                    isComplete = JsonFieldReader.boolean(it, "completed", false),
                    date = JsonFieldReader.string(it, "date"),
                    location = JsonFieldReader.string(it, "location"),
                    note = JsonFieldReader.string(it, "note"))
            })
        }

        val converter: Converter<ResponseBody, LoanMilestoneEventsResponse> = RetrofitConverters.responseConverter(parser)
    }
}

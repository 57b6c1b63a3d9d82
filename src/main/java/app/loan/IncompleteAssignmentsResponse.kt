package app.loan

import app.network.RetrofitConverters
import app.util.JsonFieldReader
import okhttp3.ResponseBody
import retrofit2.Converter

/** The user's assignments that are still to do, as the incomplete-assignments call answers them. */
data class IncompleteAssignmentsResponse(
    val assignments: List<Assignment> = emptyList()
) {
    companion object {
        /** Reads the "assignments" array (empty when absent). */
        val parser: Parser<IncompleteAssignmentsResponse> = { json ->
            IncompleteAssignmentsResponse(JsonFieldReader.list(json, "assignments", Assignment.parser))
        }

        val converter: Converter<ResponseBody, IncompleteAssignmentsResponse> = RetrofitConverters.responseConverter(parser)
    }
}

package credit

import org.json.JSONObject

/**
 * Where a credit order stands: "complete", "failed" or "local_error" end it; anything else
 * (the empty status included) means it is still running. [progress] runs 0..100 and is set by
 * the order manager while polling.
 */
class CreditOrderStatus(
    val status: String = "",
    val message: String = "",
    var progress: Int = 0
) {
    val isComplete: Boolean get() = status.equals("complete", ignoreCase = true) || status.equals("completed", ignoreCase = true)
    val isFailed: Boolean get() = status.equals("failed", ignoreCase = true) || status.equals("error", ignoreCase = true) ||
        status == "local_error"

    /** The order has ended, either way. */
    val completed: Boolean get() = isComplete || isFailed

    /** The order ended with a report. */
    val success: Boolean get() = isComplete

    val errorMessage: String get() = message

    val progressMessage: String get() = if (isComplete || isFailed) "" else message

    companion object {
        val parser: (JSONObject) -> CreditOrderStatus = { json ->
            CreditOrderStatus(
                json.optString("status", ""),
                if (json.isNull("message")) "" else json.optString("message", ""),
                json.optInt("progress", 0)
            )
        }

        @JvmField
        val converter: retrofit2.Converter<okhttp3.ResponseBody, CreditOrderStatus> = app.network.RetrofitConverters.responseConverter(parser)
    }
}

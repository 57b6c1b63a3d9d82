package pricing

import app.network.RetrofitConverters
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * The answer to a rate-lock request: "status" ("locked", "pending", or anything else for a
 * refusal), the lock period granted, and the refusal's title and message.
 */
data class RateLockResponse(val status: String, val lockPeriod: Int?, val title: String?, val message: String?) {

    val isLocked: Boolean get() = status.equals("locked", ignoreCase = true)

    val isPending: Boolean get() = status.equals("pending", ignoreCase = true)

    companion object {
        val parser: (JSONObject) -> RateLockResponse = { json ->
            RateLockResponse(
                json.optString("status", ""),
                if (json.has("lock_period") && !json.isNull("lock_period")) json.optInt("lock_period") else null,
                json.optString("title").takeIf { it.isNotBlank() && !json.isNull("title") },
                json.optString("message").takeIf { it.isNotBlank() && !json.isNull("message") }
            )
        }

        val converter: Converter<ResponseBody, RateLockResponse> = RetrofitConverters.responseConverter(parser)
    }
}

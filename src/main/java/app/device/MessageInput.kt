package app.device

import app.network.RetrofitConverters
import okhttp3.RequestBody
import retrofit2.Converter

/**
 * A push message to the people of a loan or of a loan application (one of the two guids is set),
 * sent to POST /app_api/v1/send_message.
 */
data class MessageInput(
    val loanGuid: String? = null,
    val loanAppGuid: String? = null,
    val message: String?
) {
    companion object {
        /** Unset guids are left out of the body. */
        val requestConverter: Converter<MessageInput, RequestBody> = RetrofitConverters.requestBodyConverter {
            listOfNotNull(
                it.loanGuid?.let { guid -> "loan_guid" to guid },
                it.loanAppGuid?.let { guid -> "loan_app_guid" to guid },
                "message" to it.message
            ).toMap()
        }
    }
}

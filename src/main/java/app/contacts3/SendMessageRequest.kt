package app.contacts3

import app.network.RetrofitConverters
import okhttp3.RequestBody
import retrofit2.Converter

/** A message to send to a contact (the body of POST /app_api/v1/send_message). */
data class SendMessageRequest(val contactId: ContactId, val message: String) {

    fun toMap(): Map<String, Any?> = mapOf(
        "contact_type" to contactId.type.value,
        "contact_guid" to contactId.guid,
        "message" to message
    )

    companion object {
        @JvmField
        val converter: Converter<SendMessageRequest, RequestBody> = RetrofitConverters.requestBodyConverter { it.toMap() }
    }
}

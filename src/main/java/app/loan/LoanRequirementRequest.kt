/*
 * Carries a loan requirement to send as a request body: SERIALIZER hands toSerializedMap to
 * RetrofitConverters, which builds the body from that map.
 */
package app.loan

import app.network.RetrofitConverters
import okhttp3.RequestBody
import retrofit2.Converter

data class LoanRequirementRequest(val name: String,
                                  val message: String,
                                  val sendPush: Boolean,
                                  val sendEmail: Boolean) {
  companion object {
    val SERIALIZER: Converter<*, RequestBody> =
        RetrofitConverters.toRequestConverter(LoanRequirementRequest::toSerializedMap)
  }

  /**
   * The message goes out under "notes", and the two flags under "send_notification" and
   * "send_email".
   */
  fun toSerializedMap(): Map<String, Any?> {
    return mapOf(
        "name" to name,
        "notes" to message,
        "send_notification" to sendPush,
        "send_email" to sendEmail)
  }
}

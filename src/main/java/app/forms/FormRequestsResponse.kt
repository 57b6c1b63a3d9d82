package app.forms

import app.network.RetrofitConverters
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * Who on a loan can be sent a custom form request ("recipients": guid, name, email, phone) and
 * the requests each already has ("requests": form type and status).
 */
data class FormRequestsResponse(val recipients: List<Recipient>) {

    data class Request(val formType: String, val status: String)

    data class Recipient(
        val guid: String,
        val name: String,
        val email: String,
        val phone: String,
        val requests: List<Request>
    ) {
        /** The status of the latest request of [formType]; "" when none was sent. */
        fun statusFor(formType: String): String = requests.lastOrNull { it.formType == formType }?.status.orEmpty()
    }

    companion object {
        private fun text(json: JSONObject, key: String): String = if (json.isNull(key)) "" else json.optString(key, "")

        val parser: (JSONObject) -> FormRequestsResponse = { json ->
            val array = json.optJSONArray("recipients")
            FormRequestsResponse((0 until (array?.length() ?: 0)).mapNotNull { array?.optJSONObject(it) }.map { recipient ->
                val requests = recipient.optJSONArray("requests")
                Recipient(
                    text(recipient, "guid"), text(recipient, "name"), text(recipient, "email"), text(recipient, "phone"),
                    (0 until (requests?.length() ?: 0)).mapNotNull { requests?.optJSONObject(it) }
                        .map { Request(text(it, "form_type"), text(it, "status")) }
                )
            })
        }

        val converter: Converter<ResponseBody, FormRequestsResponse> = RetrofitConverters.responseConverter(parser)
    }
}

package share

import app.contacts3.ContactId
import app.network.RetrofitConverters
import okhttp3.RequestBody
import retrofit2.Converter

/**
 * What the share screen reports about a share with a borrower it typed in: the sharer
 * [contactId] and the share's details ([data]: the recipient's names, phone, e-mail, message, the
 * co-branding partner and whether a preview picture went along).
 */
class ShareDataRequest(val contactId: ContactId, val data: Map<String, Any?>) {

    fun toMap(): Map<String, Any?> = mapOf(
        "contact_type" to contactId.type.value,
        "contact_guid" to contactId.guid,
        "share_data" to data
    )

    companion object {
        @JvmField
        val requestConverter: Converter<ShareDataRequest, RequestBody> =
            RetrofitConverters.requestBodyConverter { it.toMap() }
    }
}

package app.share

import app.network.RetrofitConverters
import okhttp3.RequestBody
import retrofit2.Converter

/**
 * Borrowers (prospects) to create for the signed-in loan officer, sent to `POST /api/v1/prospects`.
 * With [sendInviteEmail] the backend e-mails each an invitation to the app; [partnerGuid] co-brands
 * the invitation with a partner.
 */
class ProspectsRequest(
    val prospects: List<ShareRequest>,
    val sendInviteEmail: Boolean,
    val partnerGuid: String? = null
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "prospects" to prospects.map {
            mapOf(
                "first_name" to it.firstName,
                "last_name" to it.lastName,
                "email" to it.borrowerEmail,
                "phone" to it.borrowerPhone,
                "note" to it.note,
                "servicer_id" to it.servicer.ifBlank { null }
            )
        },
        "send_invite_email" to sendInviteEmail,
        "partner_guid" to partnerGuid
    )

    companion object {
        private val requestConverter: Converter<ProspectsRequest, RequestBody> =
            RetrofitConverters.requestBodyConverter { it.toMap() }
    }
}

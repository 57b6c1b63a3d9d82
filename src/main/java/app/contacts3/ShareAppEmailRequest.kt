package app.contacts3

import app.network.RetrofitConverters
import okhttp3.RequestBody
import retrofit2.Converter

/**
 * The app invitation e-mail the backend sends (`POST /app_api/v1/send_share_app_email`): to [to],
 * from the loan officer [branchId] (a servicer guid), co-branded with the partner [staffId] when
 * given, worded for [loanType] (the recipient kind: "borrower" or "partner").
 */
class ShareAppEmailRequest(
    val to: String,
    val branchId: String,
    val staffId: String? = null,
    val loanType: String? = null
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "to" to to,
        "servicer_guid" to branchId,
        "partner_guid" to staffId,
        "share_type" to loanType
    )

    companion object {
        @JvmField
        val requestConverter: Converter<ShareAppEmailRequest, RequestBody> =
            RetrofitConverters.requestBodyConverter { it.toMap() }
    }
}

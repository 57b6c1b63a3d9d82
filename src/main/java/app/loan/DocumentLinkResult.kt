package app.loan

import app.network.RetrofitConverters
import app.util.JsonFieldReader
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Where an assignment's document is opened: its [url], the signing [provider] ("pdf", "view",
 * "docmagic", or an e-sign service), the kind of document ([type]), whether a second factor is
 * needed first and whether it can be completed on a phone at all.
 */
data class DocumentLinkResult(
    val url: String = "",
    val provider: String = "",
    val type: String = "",
    val requiresTwoFactor: Boolean = false,
    val canCompleteOnMobile: Boolean = true
) {
    companion object {
        /** Reads "url", "provider", "type", "requires_two_factor" and "mobile_supported" (true when absent). */
        val parser: Parser<DocumentLinkResult> = { json ->
            DocumentLinkResult(
                url = JsonFieldReader.string(json, "url"),
                provider = JsonFieldReader.string(json, "provider"),
                type = JsonFieldReader.string(json, "type"),
                requiresTwoFactor = JsonFieldReader.boolean(json, "requires_two_factor", false),
                canCompleteOnMobile = JsonFieldReader.boolean(json, "mobile_supported", true))
        }

        val converter: Converter<ResponseBody, DocumentLinkResult> = RetrofitConverters.responseConverter(parser)
    }
}

package app.loan

import app.network.RetrofitConverters

/**
 * Letter parameters: document, body, subject, cc list and loan document guid.
 */
data class LetterParameterResponse(
    val doc: String,
    val body: String,
    val subject: String,
    val ccList: List<String>,
    val loanDocGuid: String?
) {
    /**
     * Like LetterEmailResponse, this type is both the response model and the request body.
     */
    companion object {
        private val jsonParser = LetterParameterJsonParser

        val responseConverter = RetrofitConverters.jsonResponseConverter(jsonParser)

        val requestConverter = RetrofitConverters.mapRequestConverter(LetterParameterSerializer)
    }
}

package app.loan

import app.network.RetrofitConverters

/**
 * Subject and body prepared for a letter email, as returned by the server.
 */
data class LetterEmailResponse(
    val subject: String,
    val body: String
) {
    /**
     * The same type serves as both the decoded response and the encoded request body.
     */
    companion object {
        private val jsonParser = LetterEmailJsonParser

        val responseConverter = RetrofitConverters.jsonResponseConverter(jsonParser)

        val requestConverter = RetrofitConverters.mapRequestConverter(LetterEmailSerializer)
    }
}

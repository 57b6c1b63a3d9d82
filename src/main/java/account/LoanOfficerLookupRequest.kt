package account

import app.network.RetrofitConverters

/** The loan officer lookup's body: the text (name, e-mail or company) to search for. */
data class LoanOfficerLookupRequest(val query: String) {
    companion object {
        val converter = RetrofitConverters.requestConverter<LoanOfficerLookupRequest> { mapOf("query" to it.query) }
    }
}

/*
 * Carries a message, a loan app id and a phase, and is written by requestConverter as a body keyed
 * message, loan_app_id and phase.
 */
package app.loan

import app.network.RetrofitConverters
import okhttp3.RequestBody
import retrofit2.Converter

data class LoanAppReturnRequest(
        val message: String = "",
        val loanAppId: String = "",
        val phase: Int = 0
) {
    companion object {
        val requestConverter: Converter<LoanAppReturnRequest, RequestBody> = RetrofitConverters.requestBodyConverter {
            mapOf("message" to it.message, "loan_app_id" to it.loanAppId, "phase" to it.phase)
        }
    }
}

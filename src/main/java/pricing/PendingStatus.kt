package pricing

import java.io.Serializable

/**
 * Where a pricing request stands, as the pricing screens follow it: results that move the flow on
 * (a quote, the compliance questions, the rate-lock request page, ineligible products, loan fields
 * still missing, the rate-lock outcome) and the errors and confirmations the host shows.
 */
sealed class PendingStatus {
    /** The search answered with products: the quote can be shown. */
    object Quote : PendingStatus()

    /** Compliance questions must be answered before a rate lock can be requested. */
    object Compliance : PendingStatus()

    /** No compliance questions: the rate-lock request page comes next. */
    object Request : PendingStatus()

    /** The compliance answers were taken: the rate-lock request page comes next. */
    object RequestFromCompliance : PendingStatus()

    /** The search found no eligible product. */
    object Ineligible : PendingStatus()

    /** The rate lock was asked for and waits for the lender's approval. */
    object PendingSuccess : PendingStatus()

    /** The loan lacks fields the search needs; [required] when the search cannot run without them. */
    data class ExtraInfo(val required: Boolean) : PendingStatus()

    data class RateLockSuccess(val lockPeriod: Int) : PendingStatus()

    data class RateLockError(val title: String?, val message: String?) : PendingStatus(), Serializable

    /** A failed request; the host falls back to its own title and message where these are null. */
    data class Error(val message: String?, val title: String? = null) : PendingStatus()

    /** Asks whether to go on with scenarios only. */
    data class Confirm(val title: String, val message: String) : PendingStatus()

    data class ErrorMessage(val message: String) : PendingStatus()
}

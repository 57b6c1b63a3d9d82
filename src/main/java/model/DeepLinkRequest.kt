package model

/**
 * A link the app was opened with, held until the user is through the start screens
 * (DynamicLinkResolver). A disclosures link is a loan link; a short link ("/c/<code>") carries a
 * short activation code.
 */
sealed class DeepLinkRequest {

    /** Opens the loan with this guid. */
    open class Loan(val loanId: String?) : DeepLinkRequest()

    /** Disclosures to sign on a loan: opens that loan. */
    class Disclosures(
        loanId: String?,
        val packageGuid: String?,
        val assignmentGuid: String?
    ) : Loan(loanId)

    /** A custom form request on a loan. */
    data class FormRequest(val requestGuid: String?, val loanId: String?) : DeepLinkRequest()

    /** Activates the install with the lender's short activation code. */
    open class Activation(val sacCode: String?) : DeepLinkRequest()

    /** A short link: its last path segment is a short activation code. */
    class ShortLink(subject: String?) : Activation(subject)
}

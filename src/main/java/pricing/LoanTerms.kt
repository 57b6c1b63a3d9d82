package pricing

/** The terms of a chosen price; [isLockEnabled] is null when the answer did not say. */
data class LoanTerms(
    val rate: Double?,
    val price: Double?,
    val apr: Double?,
    val payment: Double?,
    val lockPeriod: Int?,
    val isLockEnabled: Boolean?
)

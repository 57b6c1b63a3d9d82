package app.loan

/**
 * Converts a [Loan.LoanInfo] into its map form.
 */
internal object LoanToMapConverter : (Loan.Local) -> Map<String, Any?> {
    /**
     * The map's keys and values are whatever LoanInfo.toMap produces.
     */
    override fun invoke(it: Loan.Local) = it.loan.toMap(LoanType.LOAN)
}

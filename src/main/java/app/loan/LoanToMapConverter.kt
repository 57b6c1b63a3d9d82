package app.loan

/**
 * Converts a [Loan.Local] into its map form.
 */
internal object LoanToMapConverter : (Loan.Local) -> Map<String, Any?> {
    /**
     * The map's keys and values are whatever RemoteLoan.toMap produces.
     */
    override fun invoke(it: Loan.Local) = it.loan.toMap(LoanType.LOAN)
}

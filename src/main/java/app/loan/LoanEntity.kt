/*
 * Wraps an AbstractLoan as a row for the "loans" table. Default parameters derive the key, type
 * code, sort rank, search text and last-activity value from the wrapped loan.
 */
package app.loan

data class LoanEntity(
    val page: Int,
    val abstractLoan: AbstractLoan,
    val guid: String = abstractLoan.loanSpec.guid,
    val abstractLoanType: Int = abstractLoan.loanType.code,
    val typeOrder: Int = typeOrderOf(abstractLoan),
    val isDivider: Boolean = false,
    val searchTerms: String = abstractLoan.keys.joinToString(" "),
    val lastActivity: String = abstractLoan.name
) {
    companion object {
        /** The Room table the loans DAO reads and writes. */
        const val TABLE_NAME = "loans"

        /**
         * Maps loan types to ranks 2, 4 and 6. Because `when` is used as an expression it must
         * cover every LoanType, so adding a type needs a new branch here.
         */
        private fun typeOrderOf(abstractLoan: AbstractLoan): Int {
            return when (abstractLoan.loanType) {
                LoanType.LOAN_APP -> 2
                LoanType.LOAN -> 4
                LoanType.REMOTE_LOAN -> 6
            }
        }
    }
}

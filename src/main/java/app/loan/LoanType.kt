package app.loan

/**
 * The kind of loan a [LoanId] points at: [code] is the number stored with a cached loan
 * ("abstract_loan_type"), [value] the name the backend uses.
 */
enum class LoanType(val code: Int, val value: String) {
    LOAN(0, "loan"),
    LOAN_APP(1, "loan_app"),
    REMOTE_LOAN(2, "remote_loan");

    companion object {
        @JvmStatic
        fun fromCode(code: Int): LoanType? = entries.firstOrNull { it.code == code }
    }
}

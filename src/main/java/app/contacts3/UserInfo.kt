package app.contacts3

/**
 * The borrower's loan-application button of the home screen: its [title] and [subtitle] (the
 * button's message), whether it starts a new loan application ([isMultiLoan]) and, when it
 * continues one, that application's guid ([loanId]; blank otherwise).
 */
data class UserInfo(
    val title: String = "",
    val subtitle: String = "",
    val isMultiLoan: Boolean = false,
    val loanId: String = ""
)

package app.quavivo

/**
 * What the loan application review asks of the screen that hosts it: opening the application for
 * editing (from the phase it was submitted at, with its status) and loading it again.
 */
interface LoanAppListener {
    fun onEditRequested(submittedPhase: Int?, status: Int)

    fun reloadLoanApp(reload: Boolean)
}

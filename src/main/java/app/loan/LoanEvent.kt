package app.loan

/** One event of a loan milestone (a closing, an appraisal visit...); the optional parts may be blank. */
data class LoanEvent(
    val title: String = "",
    val isComplete: Boolean = false,
    val date: String = "",
    val location: String = "",
    val note: String = ""
)

package app.loan

/**
 * A letter sent on a loan (pre-qualification, pre-approval, ...): who sent it, when it was made and
 * when it is due, its [title], a [preview] line, its [subject], [guid] and [type] (where its document
 * is found).
 */
data class LoanLetter(
    val sender: String = "",
    val createdAt: String? = null,
    val dueAt: String? = null,
    val title: String = "",
    val preview: String = "",
    val subject: String = "",
    val guid: String = "",
    val type: String = ""
)

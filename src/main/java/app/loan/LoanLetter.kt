package app.loan

import app.util.parseDate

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
) {
    /** Orders letters newest first: minus the creation time, so letters without a readable date come last (0). */
    val sortIndex: Long get() = -(parseDate(createdAt)?.time ?: 0L)

    /** The letter's document: the last path segment of its link ([type]), without a query. */
    val artifactId: String get() = type.substringBefore('?').trimEnd('/').substringAfterLast('/')
}

package app.loan

/**
 * A dynamic letter made for a loan: who made it ([ownerName]), its [title], when it was made and
 * sent, and its [subject], [body] and [signature] as the letter editor fills them.
 */
data class DynamicLetter(
    val ownerName: String,
    val title: String?,
    val createdAt: String?,
    val sentAt: String?,
    val subject: String,
    val body: String,
    val id: String,
    val signature: String
)

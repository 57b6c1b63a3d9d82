/*
 * Turns a LetterEmailResponse into a subject and body map, the keys LetterEmailJsonParser reads
 * back.
 */
package app.loan

internal object LetterEmailSerializer : (LetterEmailResponse) -> Map<String, Any> {
    override fun invoke(it: LetterEmailResponse): Map<String, Any> {
        return mapOf(
            "subject" to it.subject,
            "body" to it.body
        )
    }
}

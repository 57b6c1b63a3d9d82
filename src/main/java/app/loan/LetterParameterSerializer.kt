/*
 * Turns a LetterParameterResponse into a request map under the keys LetterParameterJsonParser
 * reads; a null loanDocGuid stays in the map as a null value.
 */
package app.loan

internal object LetterParameterSerializer : (LetterParameterResponse) -> Map<String, Any?> {
    override fun invoke(it: LetterParameterResponse): Map<String, Any?> {
        return mapOf(
                "doc" to it.doc,
                "subject" to it.subject,
                "body" to it.body,
                "cc" to it.ccList,
                "loan_doc_guid" to it.loanDocGuid
        )
    }
}

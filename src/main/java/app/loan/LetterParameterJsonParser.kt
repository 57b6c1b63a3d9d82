/*
 * Reads a letter parameter JSON object into a LetterParameterResponse, using the keys
 * LetterParameterSerializer writes; the cc list falls back to an empty list, and loan_doc_guid may
 * be null.
 */
package app.loan

import app.util.getStringList
import app.util.getStringOrEmpty
import app.util.getStringOrNull
import org.json.JSONObject

internal object LetterParameterJsonParser : (JSONObject) -> LetterParameterResponse {
    override fun invoke(src: JSONObject): LetterParameterResponse {
        return LetterParameterResponse(
                doc = src.getStringOrEmpty("doc"),
                subject = src.getStringOrEmpty("subject"),
                body = src.getStringOrEmpty("body"),
                ccList = src.getStringList("cc", emptyList()),
                loanDocGuid = src.getStringOrNull("loan_doc_guid")
        )
    }
}

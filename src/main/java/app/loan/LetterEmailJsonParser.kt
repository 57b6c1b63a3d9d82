/*
 * Reads the subject and body strings of a JSON object into a LetterEmailResponse, using the keys
 * LetterEmailSerializer writes.
 */
package app.loan

import app.util.getStringOrEmpty
import org.json.JSONObject

internal object LetterEmailJsonParser : (JSONObject) -> LetterEmailResponse {
    override fun invoke(it: JSONObject): LetterEmailResponse {
        return LetterEmailResponse(
            subject = it.getStringOrEmpty("subject"),
            body = it.getStringOrEmpty("body")
        )
    }
}

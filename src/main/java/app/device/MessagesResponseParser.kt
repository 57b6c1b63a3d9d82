/*
 * Builds a MessagesResponse from JSON by reading the "conversations" field as a list through
 * Message.converter.
 */
package app.device

import app.util.JsonFieldReader
import org.json.JSONObject

object MessagesResponseParser : (JSONObject) -> MessagesResponse {

    override fun invoke(json: JSONObject): MessagesResponse {
        return MessagesResponse(
            messages = JsonFieldReader.readList(json, "conversations", Message.converter)
        )
    }
}

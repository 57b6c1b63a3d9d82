/*
 * Builds a PushToken from the "endpoint_arn" field of a JSON object, and PushToken.converter hands
 * it to Retrofit.
 */
package app.device

import app.util.JsonFieldReader
import org.json.JSONObject

object PushTokenParser : (JSONObject) -> PushToken {

    override fun invoke(json: JSONObject): PushToken {
        return PushToken(
            arn = JsonFieldReader.readString(json, "endpoint_arn")
        )
    }
}

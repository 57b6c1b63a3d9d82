package account

import app.util.JsonFieldReader
import org.json.JSONObject

/**
 * A field of an auth screen (e-mail, password, phone, code...): the attempt parameter it fills,
 * its label, the kind of text it takes and the value it starts with.
 */
data class ScreenInput(
    val key: String,
    val label: String,
    val type: String = "text",
    val value: String = ""
) {
    companion object {
        val PARSER: (JSONObject) -> ScreenInput = { json ->
            ScreenInput(
                key = JsonFieldReader.string(json, "key"),
                label = JsonFieldReader.string(json, "label"),
                type = JsonFieldReader.stringOr(json, "type", "text"),
                value = JsonFieldReader.string(json, "value")
            )
        }
    }
}

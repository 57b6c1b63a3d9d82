package account

import app.util.JsonFieldReader
import org.json.JSONObject

/**
 * A button of an auth screen: its label, the text shown while the attempt is resubmitted, and what
 * it does: an action name the backend knows ("contact_support", ...), a page to open, or a
 * parameter (key and value) to add to the attempt.
 */
data class ScreenAction(
    val title: String,
    val loadingText: String,
    val action: String? = null,
    val url: String?,
    val key: String? = null,
    val value: String? = null
) {
    /**
     * The choice this button makes. A button without a key of its own sends its action name under
     * "action" ("retry" when it has none), so the backend learns which button was pressed.
     */
    fun selection(): OfficerSelection =
        OfficerSelection(title, key ?: "action", value ?: action ?: "retry")

    companion object {
        val PARSER: (JSONObject) -> ScreenAction = { json ->
            ScreenAction(
                title = JsonFieldReader.string(json, "title"),
                loadingText = JsonFieldReader.string(json, "loading_text"),
                action = JsonFieldReader.optionalString(json, "action"),
                url = JsonFieldReader.optionalString(json, "url")?.takeUnless { it.isBlank() },
                key = JsonFieldReader.optionalString(json, "key"),
                value = JsonFieldReader.optionalString(json, "value")
            )
        }
    }
}

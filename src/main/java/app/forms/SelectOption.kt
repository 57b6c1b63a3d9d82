package app.forms

import org.json.JSONObject

/**
 * One choice of a single-choice field: the label shown and the value stored. A missing value
 * falls back to the label.
 */
data class SelectOption(val label: String?, val value: String) {
    companion object {
        val parser: (JSONObject) -> SelectOption = { json ->
            val label = json.optString("label").takeIf { json.has("label") && !json.isNull("label") }
            SelectOption(label, json.optString("value", label.orEmpty()))
        }
    }
}

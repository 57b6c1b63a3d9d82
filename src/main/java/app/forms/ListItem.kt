package app.forms

import app.util.JsonFieldReader
import org.json.JSONObject

/**
 * One choice of a server-driven list (e.g. the sections a loan application can be returned for
 * revision): its numeric [id], its [label] (a text or a "res:" resource key) and whether the user
 * may pick it.
 */
data class ListItem(
    val id: Int = 0,
    val label: String = "",
    val isSelectable: Boolean = true
) {

    fun toMap(): Map<String, Any?> = mapOf("id" to id, "label" to label, "selectable" to isSelectable)

    companion object {
        /** Reads "id", "label" and "selectable" (true when absent). */
        val parser: (JSONObject) -> ListItem = { json ->
            ListItem(
                JsonFieldReader.int(json, "id", 0),
                JsonFieldReader.string(json, "label"),
                JsonFieldReader.boolean(json, "selectable", true))
        }
    }
}

package app.loan

import android.os.Parcelable
import app.util.JsonFieldReader
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * One thing the user can do with an [Assignment]: [type] is the backend's action code ("accept",
 * "esign", "view", "print", "contact", "scan", "upload", ...), [label] the button text.
 */
@Parcelize
data class ActionOption(
    val type: String = "",
    val label: String = ""
) : Parcelable {

    /** The option as a JSON-ready map, with the keys [fromJson] reads. */
    @IgnoredOnParcel
    val json: Map<String, Any?> get() = mapOf("type" to type, "label" to label)

    companion object {
        /** Reads "type" and "label"; missing keys become "". */
        @JvmStatic
        fun fromJson(json: JSONObject): ActionOption =
            ActionOption(JsonFieldReader.string(json, "type"), JsonFieldReader.string(json, "label"))

        val parser: Parser<ActionOption> = ::fromJson
    }
}

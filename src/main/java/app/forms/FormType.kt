package app.forms

import android.os.Parcelable
import app.loan2.AllowableCustomFormRequestsFragment
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * A kind of custom form request that may be sent on a loan: its type key and display label.
 */
@Parcelize
data class FormType(val typeKey: String, val label: String) : Parcelable {
    companion object {
        /** Reads {"type_key", "label"}; a missing label shows the type key. */
        val parser: (JSONObject) -> FormType = { json ->
            val key = json.optString("type_key")
            FormType(key, json.optString("label").takeIf { json.has("label") && !json.isNull("label") } ?: key)
        }

        val jsonParser: (JSONObject) -> FormType = parser

        val mapper: (AllowableCustomFormRequestsFragment) -> FormType = { fragment ->
            FormType(fragment.type_key, fragment.label ?: fragment.type_key)
        }
    }
}

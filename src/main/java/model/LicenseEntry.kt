package model

import app.util.JsonFieldReader
import org.json.JSONObject

/** One licence of a loan officer or company: the [state] it is held in and its [text] (number, kind). */
data class LicenseEntry(val state: String = "", val text: String = "") {

    fun toMap(): Map<String, Any?> = mapOf("state" to state, "text" to text)

    companion object {
        @JvmField
        val jsonParser: (JSONObject) -> LicenseEntry = {
            LicenseEntry(JsonFieldReader.string(it, "state"), JsonFieldReader.string(it, "text"))
        }
    }
}

package app.forms

import app.loan.Folder
import org.json.JSONObject

/**
 * A custom form request as the server answers it: who it is, its state, and the form with the
 * values saved so far. Text members default to "".
 */
class FormResult(private val json: JSONObject) {

    private fun text(name: String): String = if (json.isNull(name)) "" else json.optString(name, "")

    val success: Boolean get() = json.optBoolean("success", true)
    val isOpen: Boolean get() = json.optBoolean("open", false)
    val isCompleted: Boolean get() = json.optBoolean("completed", false)

    /** The form of the request; an empty form when the answer carries none. */
    val formData: FormData
        get() = json.optJSONObject("form")?.let(FormData::fromJson) ?: FormData()

    fun guid(): String = text("guid")
    fun title(): String = text("title")
    fun statusText(): String = text("status_text").ifBlank { text("status") }
    fun description(): String = text("description")
    fun hasDescription(): Boolean = description().isNotBlank()
    fun note(): String = text("note")
    fun hasNote(): Boolean = note().isNotBlank()
    fun canSelect(): Boolean = json.optBoolean("can_select", false)
    fun requiresTwoFactor(): Boolean = json.optBoolean("requires_two_factor", false)

    /** What the request opens ("target"); null when the answer names nothing to open. */
    fun target(): Target? = json.optJSONObject("target")?.let(::Target)

    /** A request's target: the loan document folder it files into ("folder"), if any. */
    class Target(private val json: JSONObject) {
        fun folder(): Folder? = json.optJSONObject("folder")?.let(Folder.mapper)
    }

    companion object {
        val parser: (JSONObject) -> FormResult = { FormResult(it) }

        @JvmField
        val converter: retrofit2.Converter<okhttp3.ResponseBody, FormResult> = app.network.RetrofitConverters.responseConverter(parser)
    }
}

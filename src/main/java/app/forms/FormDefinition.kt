package app.forms

import org.json.JSONArray
import org.json.JSONObject

/**
 * One field of a custom form, read from its JSON definition. Text members default to "", flags
 * to their usual value (enabled and validated unless switched off, not required), counts to 0.
 * The "other" entry of a choice field is the option whose value is other_value; its free text is
 * stored under other_key.
 */
class FormDefinition(private val json: JSONObject) {

    /**
     * A document entry of a form: its category, sub-category and document type, whether it is
     * mandatory (read back by [isRequired]), its MISMO name, its year and order, and whether it is
     * a requirement.
     */
    constructor(
        categoryName: String,
        subCategoryName: String?,
        documentType: String,
        mandatory: Boolean,
        MISMOName: String?,
        year: Int = 0,
        order: Int = 0,
        requirementType: Boolean = false
    ) : this(
        JSONObject()
            .put("category", categoryName)
            .put("sub_category", subCategoryName ?: JSONObject.NULL)
            .put("document_type", documentType)
            .put("required", mandatory)
            .put("mismo_name", MISMOName ?: JSONObject.NULL)
            .put("year", year)
            .put("order", order)
            .put("requirement_type", requirementType)
    )

    private fun text(name: String): String = if (json.isNull(name)) "" else json.optString(name, "")
    private fun textOrNull(name: String): String? = if (json.isNull(name)) null else json.optString(name)
    private fun strings(name: String): List<String> =
        json.optJSONArray(name)?.let { array -> (0 until array.length()).map { array.optString(it) } }.orEmpty()

    fun key(): String = text("key")
    fun type(): String = text("type")
    fun isOfType(type: String): Boolean = type().equals(type, ignoreCase = true)
    fun title(): String = text("title")
    fun subtitle(): String = text("subtitle")
    fun html(): String? = textOrNull("html")
    fun headerText(): String = text("header_text")
    fun leftButtonText(): String = text("left_button_text")
    fun rightButtonText(): String = text("right_button_text")
    fun isEnabled(): Boolean = json.optBoolean("enabled", true)
    fun isRequired(): Boolean = json.optBoolean("required", false)

    val isValidated: Boolean get() = json.optBoolean("validated", true)

    fun labels(): List<String> = strings("labels")

    fun options(): List<SelectOption> =
        json.optJSONArray("options")?.let { array ->
            (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let(SelectOption.parser) }
        }.orEmpty()

    /** Per-option indent steps for a single-choice list; empty when none are given. */
    fun widths(): List<Int> =
        json.optJSONArray("widths")?.let { array -> (0 until array.length()).map { array.optInt(it) } }.orEmpty()

    fun otherKey(): String = text("other_key")
    fun hasOther(): Boolean = otherKey().isNotBlank()
    val otherValue: String? get() = textOrNull("other_value")
    fun otherLabel(): String? = textOrNull("other_label") ?: otherValue
    val otherRequired: Boolean get() = json.optBoolean("other_required", false)

    /** Position of the "other" option among options (or labels), -1 when there is none. */
    fun otherIndex(): Int {
        val other = otherValue ?: return -1
        val options = options()
        return if (options.isNotEmpty()) options.indexOfFirst { it.value == other } else labels().indexOf(other)
    }

    val minSelected: Int get() = json.optInt("min_selected", 0)
    val maxSelected: Int get() = json.optInt("max_selected", 0)

    /** A county field stores the county under key and its state under state_key. */
    val stateKey: String get() = text("state_key")
    fun hasStaticStates(): Boolean = json.optBoolean("static_states", false)

    fun toJson(): JSONObject = json

    companion object {
        val parser: (JSONObject) -> FormDefinition = { FormDefinition(it) }

        fun listFrom(array: JSONArray?): List<FormDefinition> =
            (0 until (array?.length() ?: 0)).mapNotNull { array?.optJSONObject(it)?.let(parser) }
    }
}

package app.loan

import app.util.JsonFieldReader
import org.json.JSONObject

/**
 * One filter of the loan list's filter drawer, keyed by [key]. [type] names the kind the backend
 * sends ("Bool", "Milestone", "Folder" or "Loan Folder", "Sorting"); an unknown type is read as a sorting option.
 * The with* functions return a changed copy; [toMap] writes the keys that [jsonParser] reads.
 */
sealed class Filter2 {
    abstract val key: String
    abstract val type: String

    abstract fun toMap(): Map<String, Any?>

    /** A yes/no filter shown as two check boxes ("Loans with App User" / "... without"). */
    data class BoolFilter(
        override val key: String,
        override val type: String,
        val firstLabel: String,
        val secondLabel: String,
        val firstChecked: Boolean,
        val secondChecked: Boolean
    ) : Filter2() {
        fun withChecked(first: Boolean, second: Boolean): BoolFilter = copy(firstChecked = first, secondChecked = second)

        override fun toMap(): Map<String, Any?> = mapOf(
            "key" to key, "type" to type,
            "first_label" to firstLabel, "second_label" to secondLabel,
            "first_checked" to firstChecked, "second_checked" to secondChecked
        )
    }

    /** A choice of some of [options] (milestone names); [selections] holds the checked ones. */
    data class MilestoneFilter(
        override val key: String,
        override val type: String,
        val options: List<String>,
        val selections: Map<String, Boolean> = emptyMap()
    ) : Filter2() {
        fun withSelections(selected: Map<String, Boolean>): MilestoneFilter = copy(selections = selected.toMap())

        override fun toMap(): Map<String, Any?> = choiceMap(key, type, options, selections)
    }

    /** The same choice over loan folders. */
    data class FolderFilter(
        override val key: String,
        override val type: String,
        val options: List<String>,
        val selections: Map<String, Boolean> = emptyMap()
    ) : Filter2() {
        fun withSelections(selected: Map<String, Boolean>): FolderFilter = copy(selections = selected.toMap())

        override fun toMap(): Map<String, Any?> = choiceMap(key, type, options, selections)
    }

    /** One sort order; [selected] is the direction ("Ascending" or "Descending"). */
    data class SortingFilter(
        override val key: String,
        override val type: String,
        val label: String,
        val selected: String = ""
    ) : Filter2() {
        fun withSelected(value: String): SortingFilter = copy(selected = value)

        override fun toMap(): Map<String, Any?> =
            mapOf("key" to key, "type" to type, "label" to label, "selected" to selected)
    }

    companion object {
        private fun choiceMap(key: String, type: String, options: List<String>, selections: Map<String, Boolean>) =
            mapOf("key" to key, "type" to type, "options" to options, "selections" to selections)

        private fun strings(json: JSONObject, key: String): List<String> {
            val array = json.optJSONArray(key) ?: return emptyList()
            return (0 until array.length()).map { array.optString(it) }
        }

        private fun selections(json: JSONObject): Map<String, Boolean> {
            val obj = json.optJSONObject("selections") ?: return emptyMap()
            return obj.keys().asSequence().associateWith { obj.optBoolean(it) }
        }

        val jsonParser: Parser<Filter2> = { json ->
            val key = JsonFieldReader.string(json, "key")
            val type = JsonFieldReader.string(json, "type")
            when (type) {
                "Bool" -> BoolFilter(
                    key, type,
                    JsonFieldReader.string(json, "first_label"),
                    JsonFieldReader.string(json, "second_label"),
                    JsonFieldReader.boolean(json, "first_checked", false),
                    JsonFieldReader.boolean(json, "second_checked", false)
                )
                "Milestone" -> MilestoneFilter(key, type, strings(json, "options"), selections(json))
                "Folder", "Loan Folder" -> FolderFilter(key, type, strings(json, "options"), selections(json))
                else -> SortingFilter(key, type, JsonFieldReader.string(json, "label"), JsonFieldReader.string(json, "selected"))
            }
        }
    }
}

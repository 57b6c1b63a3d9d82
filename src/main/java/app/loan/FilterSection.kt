/*
 * Holds a keyed, titled group of Filter2 entries that can be built from JSON through the companion
 * parser and turned back into a map with the same keys. The filters list is read-only from
 * outside. applyConnectedFilter is the only way to change it, and it assigns a new list rather
 * than editing the old one.
 */
package app.loan

import app.api.fromJsonParser
import app.util.getList
import app.util.getString
import okhttp3.ResponseBody
import retrofit2.Converter

class FilterSection(val sectionKey: String, val sectionTitle: String, filters: List<Filter2>) {

    var filters: List<Filter2> = filters
        private set

    /**
     * The filter is appended only when no existing entry has key "is_connected". A section that
     * already has one keeps its list contents unchanged.
     */
    fun applyConnectedFilter() {
        val list = filters.toMutableList()
        if (!list.any { it.key == "is_connected" })
            list.add(Filter2.BoolFilter("is_connected", "Bool",
                    "Loans with App User", "Loans without App User",
                    false, false))
        filters = list
    }

    fun toMap() = mapOf(
            "section_key" to sectionKey,
            "section_title" to sectionTitle,
            "filters" to filters.map { it.toMap() }
    )

    companion object {
        // If "section_key" or "section_title" is missing, it falls back to an empty string.
        val jsonParser: Parser<FilterSection> = { json->
            FilterSection(json.getString("section_key", ""),
        json.getString("section_title", ""),
        json.getList("filters", Filter2.jsonParser))
        }

        private val converter: Converter<ResponseBody, FilterSection> = fromJsonParser(jsonParser)
    }
}

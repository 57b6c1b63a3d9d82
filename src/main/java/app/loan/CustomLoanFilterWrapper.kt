/*
 * Holds the sorting and filtering sections for a custom loan list, and turns them back into a map
 * whose keys match those CustomLoanFilterParser reads.
 */
package app.loan

import app.network.RetrofitConverters
import org.json.JSONObject

/**
 * Sorting and filtering options for custom loan lists.
 */
data class CustomLoanFilterWrapper(
    val sortingOptions: List<FilterSection> = emptyList(),
    val filteringOptions: List<FilterSection> = emptyList()
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "sorting_options" to sortingOptions.map { it.toMap() },
        "filtering_options" to filteringOptions.map { it.toMap() }
    )

    companion object {
        // Exposes CustomLoanFilterParser as a plain function type.
        val jsonParser: (JSONObject) -> CustomLoanFilterWrapper = CustomLoanFilterParser

        private val responseConverter = RetrofitConverters.jsonResponseConverter(jsonParser)
    }
}

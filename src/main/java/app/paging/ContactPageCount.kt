package app.paging

import app.util.JsonFieldReader
import org.json.JSONObject

/**
 * Where paging through a list stands: [totalCount] items on the server, the [cursor] to ask the
 * next page after, the [pageSize], whether the server has a next page, and the [page] reached.
 */
data class ContactPageCount(
    val totalCount: Int = 0,
    val cursor: String = "",
    val pageSize: Int = 20,
    val hasNextPage: Boolean = true,
    val page: Int = 1
) {

    /** The map [fromJson] reads back. */
    fun toMap(): Map<String, Any?> = mapOf(
        "total_count" to totalCount,
        "cursor" to cursor,
        "page_size" to pageSize,
        "has_next_page" to hasNextPage,
        "page" to page
    )

    companion object {
        @JvmField
        val fromJson: (JSONObject) -> ContactPageCount = {
            ContactPageCount(
                totalCount = JsonFieldReader.int(it, "total_count", 0),
                cursor = JsonFieldReader.string(it, "cursor"),
                pageSize = JsonFieldReader.int(it, "page_size", 20),
                hasNextPage = JsonFieldReader.boolean(it, "has_next_page", false),
                page = JsonFieldReader.int(it, "page", 1)
            )
        }
    }
}

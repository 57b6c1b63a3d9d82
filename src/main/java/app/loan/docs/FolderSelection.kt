package app.loan.docs

import app.util.JsonFieldReader
import org.json.JSONObject

/**
 * A recommended document name, with the scan filter that suits it (1 colour, 2 grey, 3 black and
 * white, as ScanPage's filter types). The name is what lists show.
 */
data class FolderSelection(
    val name: String = "",
    val filterId: Int = 1
) {
    override fun toString(): String = name

    companion object {
        /** Reads "name" and "filter_type"; a missing or unknown filter reads as colour. */
        val parser: (JSONObject) -> FolderSelection = { json ->
            FolderSelection(
                name = JsonFieldReader.string(json, "name"),
                filterId = JsonFieldReader.int(json, "filter_type", 1).takeIf { it in ScanFilterTypes.DEFAULT } ?: 1
            )
        }
    }
}

/*
 * Describes one document of an assignment. It is parcelable through @Parcelize and round-trips
 * through JSON: parser reads it, and toMap writes it back under the same three keys.
 */
package app.loan

import android.os.Parcelable
import app.util.JsonFieldReader
import kotlinx.parcelize.Parcelize

/** One document of an [Assignment] (a disclosure package holds several). */
@Parcelize
data class AssignmentItem(
    val title: String = "",
    val name: String = "",
    val guid: String = ""
) : Parcelable {

    /**
     * The keys match those the parser reads, so passing this map through the parser gives back an
     * equal item.
     */
    fun toMap(): Map<String, Any?> = mapOf("title" to title, "name" to name, "guid" to guid)

    companion object {
        // The parser passes title, name and guid to the constructor by position, so their order
        // here must follow the constructor.
        val parser: Parser<AssignmentItem> = { json ->
            AssignmentItem(
                JsonFieldReader.string(json, "title"),
                JsonFieldReader.string(json, "name"),
                JsonFieldReader.string(json, "guid"))
        }
    }
}

package app.loan

import android.os.Parcelable
import app.util.JsonFieldReader
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * A loan document folder (or the place a new document goes): its [guid] and [name], the loan
 * and/or loan app it belongs to, the borrower context it was opened from, and whether its
 * documents are restricted to the loan team. A folder with no guid is a new, unsaved one.
 */
@Parcelize
data class Folder(
    val guid: String = "",
    val name: String = "",
    val loanId: LoanId? = null,
    val loanAppId: LoanId? = null,
    val contextId: String = "",
    val isRestricted: Boolean = false,
    /** The title of the new document to file here, when the folder stands for an upload's place. */
    val title: String = "",
    /** The kind of documents the folder is for ("other" for the catch-all folder). */
    val category: String = "",
    /** Kept out of the lists a user picks a folder from. */
    val isHidden: Boolean = false,
    /** The documents filed in the folder. */
    val documents: List<Document> = emptyList()
) : Parcelable {

    fun isNew(): Boolean = guid.isBlank()

    /** The name, as the lists that offer folders (DocsExpandableAdapter) show it. */
    override fun toString(): String = name

    /** The keys [mapper] reads. */
    fun toMap(): Map<String, Any?> = mapOf(
        "guid" to guid, "name" to name, "loan_guid" to loanId?.guid, "loan_app_guid" to loanAppId?.guid, "restricted" to isRestricted,
        "category" to category, "hidden" to isHidden)

    companion object {
        /** Reads "guid", "name", "loan_guid", "loan_app_guid", "restricted", "category" and "hidden"; absent ids stay null. */
        val mapper: Parser<Folder> = { json: JSONObject ->
            Folder(
                guid = JsonFieldReader.string(json, "guid"),
                name = JsonFieldReader.string(json, "name"),
                loanId = JsonFieldReader.optionalString(json, "loan_guid")?.let { LoanId(LoanType.LOAN, it) },
                loanAppId = JsonFieldReader.optionalString(json, "loan_app_guid")?.let { LoanId(LoanType.LOAN_APP, it) },
                isRestricted = JsonFieldReader.boolean(json, "restricted", false),
                category = JsonFieldReader.string(json, "category"),
                isHidden = JsonFieldReader.boolean(json, "hidden", false)
            )
        }
    }

    fun hasDocument(): Boolean = documents.isNotEmpty()

    /** The folder's first document, or null while it holds none. */
    fun document(): Document? = documents.firstOrNull()
}

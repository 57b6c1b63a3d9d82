package app.loan

import android.os.Parcelable
import app.loan2.LoanDocFragment
import app.util.JsonFieldReader
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A loan document: its guid and name, review [status] (with the rejection [reason]), where to view
 * it ([url]), the folder it is filed in, and the loan and/or loan app it is bound to. [bind] and
 * [unbind] change those bindings in place.
 */
@Parcelize
data class Document(
    val guid: String = "",
    val id: String = "",
    val name: String = "",
    val url: String? = null,
    val status: LoanDocStatus = LoanDocStatus.UNDEFINED,
    val reason: String = "",
    val description: String = "",
    val type: String = "",
    val fileName: String = "",
    val createdAt: String = "",
    val date: String = "",
    val useEmbedded: Boolean = false,
    val fromDashboard: Boolean = false,
    val folder: Folder? = null,
    var loanId: LoanId? = null,
    var loanAppId: LoanId? = null,
    val loanGuid: String? = null,
    /** The assignment this document answers, when it was opened from one. */
    val assignment: Assignment? = null
) : Parcelable {

    val folderGuid: String? get() = folder?.guid

    /** The keys [parser] reads, so a document written this way reads back the same. */
    fun toMap(): Map<String, Any?> =
        mapOf("guid" to guid, "id" to id, "name" to name, "image_url" to url, "status" to status.value, "notes" to reason)

    /** A file was uploaded for it: it has a url to view. */
    val isUploaded: Boolean get() = !url.isNullOrBlank()

    /** Binds this document to [id]: a loan app id sets [loanAppId], any other id [loanId]. */
    fun bind(id: LoanId?): Document {
        if (id != null) {
            if (id.type == LoanType.LOAN_APP) loanAppId = id else loanId = id
        }
        return this
    }

    /** Drops the binding to [id], if this document is bound to it. */
    fun unbind(id: LoanId?): Document {
        if (id != null) {
            if (loanId == id) loanId = null
            if (loanAppId == id) loanAppId = null
        }
        return this
    }

    companion object {
        /** The same from the GraphQL document (LoanDocFragment). */
        val fragmentMapper: (LoanDocFragment) -> Document = { doc ->
            Document(
                guid = doc.guid,
                id = doc.id,
                name = doc.name.orEmpty(),
                url = doc.imageUrl,
                status = LoanDocStatus.from(doc.status) ?: LoanDocStatus.UNDEFINED,
                reason = doc.notes.orEmpty()
            )
        }

        /** Reads a loan_doc object ("guid", "id", "name", "status", "notes", "image_url"). */
        val parser: Parser<Document> = { json ->
            Document(
                guid = JsonFieldReader.string(json, "guid"),
                id = JsonFieldReader.string(json, "id"),
                name = JsonFieldReader.string(json, "name"),
                url = JsonFieldReader.optionalString(json, "image_url"),
                status = LoanDocStatus.from(JsonFieldReader.optionalString(json, "status")) ?: LoanDocStatus.UNDEFINED,
                reason = JsonFieldReader.string(json, "notes")
            )
        }
    }

    /** The name shown as the document's title. */
    val title: String get() = name

    /** Where the PDF can be fetched, once the document's URL was looked up; not kept in a Parcel. */
    @IgnoredOnParcel
    var pdfPath: String? = null

    /** The path the PDF is read from: the looked-up one, else the document's own URL. */
    val localPath: String? get() = pdfPath ?: url

    /** A PDF can be shown: there is a path to read it from. */
    val isReady: Boolean get() = !localPath.isNullOrBlank()
}

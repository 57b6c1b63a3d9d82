package app.loan

import android.os.Parcel
import android.os.Parcelable
import app.contacts3.Contact
import app.contacts3.ContactFromJsonMapper
import app.network.RetrofitConverters
import app.util.JsonFieldReader
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * A task assigned to a user on a loan (a disclosure package to accept or e-sign, a document to
 * upload, ...): its texts, [status], the [contact] it comes from, its documents ([items]) and the
 * [actionOptions] the user may take. It travels between screens as its JSON ([toJson]), also
 * inside a Parcel.
 */
data class Assignment(
    val guid: String = "",
    val title: String = "",
    val subtitle: String = "",
    val date: String = "",
    val dueDate: String = "",
    val description: String = "",
    val status: String = "",
    val docName: String = "",
    val url: String = "",
    val loanGuid: String = "",
    val requiresTwoFactor: Boolean = false,
    val contact: Contact.Contact? = null,
    val items: List<AssignmentItem> = emptyList(),
    var actionOptions: List<ActionOption> = emptyList()
) : Parcelable {

    /** Completed ("complete", "completed", "accepted" or "signed"), in any case. */
    fun isComplete(): Boolean = status.lowercase() in COMPLETE_STATES

    /** Still to do: neither complete nor "canceled"/"cancelled". */
    fun isActive(): Boolean = !isComplete() && status.lowercase() !in CANCELED_STATES

    /** The assignment as a JSON-ready map, with the keys [CREATOR.fromJson] reads. */
    fun toMap(): Map<String, Any?> = mapOf(
        "guid" to guid,
        "title" to title,
        "subtitle" to subtitle,
        "date" to date,
        "due_date" to dueDate,
        "description" to description,
        "status" to status,
        "doc_name" to docName,
        "url" to url,
        "loan_guid" to loanGuid,
        "requires_two_factor" to requiresTwoFactor,
        "contact" to contact?.let {
            mapOf(
                "contact_type" to it.id.type.value,
                "contact_guid" to it.id.guid,
                "full_name" to listOf(it.firstName, it.lastName).filter(String::isNotBlank).joinToString(" "),
                "phone" to it.phone,
                "email" to it.email)
        },
        "items" to items.map { it.toMap() },
        "action_options" to actionOptions.map { it.json })

    fun toJson(): Map<String, Any?> = toMap()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(RetrofitConverters.toJsonString(toMap()))
    }

    companion object CREATOR : Parcelable.Creator<Assignment> {
        private val COMPLETE_STATES = setOf("complete", "completed", "accepted", "signed")
        private val CANCELED_STATES = setOf("canceled", "cancelled")

        /** Reads an assignment object; missing texts become "", missing lists empty. */
        @JvmStatic
        fun fromJson(json: JSONObject): Assignment = Assignment(
            guid = JsonFieldReader.string(json, "guid"),
            title = JsonFieldReader.string(json, "title"),
            subtitle = JsonFieldReader.string(json, "subtitle"),
            date = JsonFieldReader.string(json, "date"),
            dueDate = JsonFieldReader.string(json, "due_date"),
            description = JsonFieldReader.string(json, "description"),
            status = JsonFieldReader.string(json, "status"),
            docName = JsonFieldReader.string(json, "doc_name"),
            url = JsonFieldReader.string(json, "url"),
            loanGuid = JsonFieldReader.string(json, "loan_guid"),
            requiresTwoFactor = JsonFieldReader.boolean(json, "requires_two_factor", false),
            contact = JsonFieldReader.optObject(json, "contact", ContactFromJsonMapper),
            items = JsonFieldReader.list(json, "items", AssignmentItem.parser),
            actionOptions = JsonFieldReader.list(json, "action_options", ActionOption.parser))

        val parser: Parser<Assignment> = ::fromJson

        /** Reads an assignment answered alone (GET /api/v1/assignments/{guid}). */
        val converter: Converter<ResponseBody, Assignment> = RetrofitConverters.responseConverter(parser)

        override fun createFromParcel(source: Parcel): Assignment = fromJson(JSONObject(source.readString() ?: "{}"))

        override fun newArray(size: Int): Array<Assignment?> = arrayOfNulls(size)
    }
}

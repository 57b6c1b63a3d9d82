package app.contacts3

import app.network.RetrofitConverters
import app.util.JsonFieldReader
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * The backend's answer about a contact's links: the [links] themselves, the [buttonTypes] a new
 * link may take and short [summaries] (id and name) of the links.
 */
data class ContactResult(
    val links: List<ContactLink> = emptyList(),
    val buttonTypes: List<ButtonType> = emptyList(),
    val summaries: List<IdScalar> = emptyList()
) {

    /** Links to web pages and flows: every link that is not a social-network profile. */
    fun getWebLinks(): List<ContactLink> = links.filterNot { it.isSocial() }

    fun getSocialLinks(): List<ContactLink> = links.filter { it.isSocial() }

    fun isNotEmpty(): Boolean = links.isNotEmpty()

    /** The map that [parser] reads back. */
    fun toJson(): Map<String, Any?> = mapOf(
        "links" to links.map { it.toMap() },
        "button_types" to buttonTypes.map { it.toMap() },
        "summaries" to summaries.map { it.toMap() }
    )

    companion object {
        @JvmField
        val parser: (JSONObject) -> ContactResult = {
            ContactResult(
                links = JsonFieldReader.list(it, "links", ContactLink.jsonParser),
                buttonTypes = JsonFieldReader.list(it, "button_types", ButtonType.jsonParser),
                summaries = JsonFieldReader.list(it, "summaries", IdScalar.jsonParser)
            )
        }

        @JvmField
        val converter: Converter<ResponseBody, ContactResult> = RetrofitConverters.responseConverter(parser)
    }
}

/**
 * A kind of link button the backend offers: its [key] (the link's type) and [label]; a [required]
 * type needs a title of its own.
 */
data class ButtonType(private val key: String = "", private val label: String = "", val required: Boolean = false) {
    fun key(): String = key
    fun label(): String = label

    fun toMap(): Map<String, Any?> = mapOf("key" to key, "label" to label, "required" to required)

    companion object {
        @JvmField
        val jsonParser: (JSONObject) -> ButtonType = {
            ButtonType(JsonFieldReader.string(it, "key"), JsonFieldReader.string(it, "label"),
                JsonFieldReader.boolean(it, "required", false))
        }
    }
}

/** A link's id and name, as the backend lists them for a quick pick. */
data class IdScalar(val id: String = "", val name: String = "") {

    fun toMap(): Map<String, Any?> = mapOf("id" to id, "name" to name)

    companion object {
        @JvmField
        val jsonParser: (JSONObject) -> IdScalar = {
            IdScalar(JsonFieldReader.string(it, "id"), JsonFieldReader.string(it, "name"))
        }
    }
}

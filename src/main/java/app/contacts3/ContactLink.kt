package app.contacts3

import android.os.Parcelable
import app.util.JsonFieldReader
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * A link button of a contact's profile: a web page, a social profile or an in-app flow. [type] is
 * the backend's button-type key (a number as text: 1..5 are social networks); [name] is what the
 * button shows, [customTitle] a title the user gave it. [isInternal] links open inside the app.
 */
@Parcelize
data class ContactLink(
    val id: String = "",
    val name: String = "",
    val title: String = "",
    val type: String = "0",
    val url: String = "",
    val customTitle: String = "",
    val isInternal: Boolean = false
) : Parcelable {

    /** Social networks are the button types 1 to 6 (Facebook, Google+, LinkedIn, Twitter, Yelp, Instagram). */
    fun isSocial(): Boolean = type.toIntOrNull() in SOCIAL_TYPES

    /** The text to show: the user's title first, then the name, then the type's title. */
    fun displayName(): String = customTitle.ifBlank { name.ifBlank { title } }

    fun toMap(): Map<String, Any?> = mapOf(
        "id" to id,
        "name" to name,
        "title" to title,
        "button_type" to type,
        "url" to url,
        "custom_title" to customTitle,
        "internal" to isInternal
    )

    companion object {
        private val SOCIAL_TYPES = 1..6

        @JvmField
        val jsonParser: (JSONObject) -> ContactLink = {
            ContactLink(
                id = JsonFieldReader.string(it, "id"),
                name = JsonFieldReader.string(it, "name"),
                title = JsonFieldReader.string(it, "title"),
                type = JsonFieldReader.stringOr(it, "button_type", "0"),
                url = JsonFieldReader.string(it, "url"),
                customTitle = JsonFieldReader.string(it, "custom_title"),
                isInternal = JsonFieldReader.boolean(it, "internal", false)
            )
        }
    }
}

package app.contacts3

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * Points at a contact of any kind: [type] says which backend list it lives in, [guid] is its
 * guid and [id] the numeric id when known. Two ids are equal when type, guid and id are.
 */
@Parcelize
data class ContactId(
    val type: ContactType = ContactType.APP_USER,
    val guid: String = "",
    val id: String? = null,
    /** The contact this one belongs to (a partner's loan officer, for instance), when known. */
    val owner: ContactId? = null
) : Parcelable {

    /** The guid at [key] of [json] ("" when it is missing or null), of the given [type]. */
    constructor(json: JSONObject, type: ContactType, key: String) :
        this(type, if (json.isNull(key)) "" else json.optString(key, ""))

    fun isValid(): Boolean = guid.isNotBlank()

    /** The identifier callers look contacts up by: the guid ("" when unknown). */
    fun id(): String = guid

    fun type(): ContactType = type

    /** The id a partner is looked up by: its numeric id when known, else its guid. */
    fun partnerId(): String = id ?: guid

    /** A text naming this id in keys and caches: "partner:<guid>". */
    fun key(): String = "${type.value}:$guid"
}

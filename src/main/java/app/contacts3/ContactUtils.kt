package app.contacts3

import app.util.JsonFieldReader
import org.json.JSONObject

/** Contact ids read from backend JSON, and the checks callers make on them. */
object ContactUtils {

    /** The id of [type] whose guid is at [key]; a missing guid gives a blank (not valid) id. */
    @JvmStatic
    fun parseContactId(json: JSONObject, type: ContactType, key: String): ContactId =
        ContactId(type, JsonFieldReader.string(json, key))

    /** The same, or null when [key] holds no guid. */
    @JvmStatic
    fun parseOptionalContactId(json: JSONObject, type: ContactType, key: String): ContactId? =
        parseContactId(json, type, key).takeIf { it.isValid() }

    /**
     * The id with [guid] whose type is named by the backend value at [typeKey] ("app_user",
     * "partner", ...); an unknown or missing type reads as an app user.
     */
    @JvmStatic
    fun parseTypedContactId(json: JSONObject, typeKey: String, guid: String): ContactId {
        val value = JsonFieldReader.string(json, typeKey)
        val type = ContactType.entries.firstOrNull { it.value == value } ?: ContactType.APP_USER
        return ContactId(type, guid)
    }

    @JvmStatic
    fun isValid(id: ContactId?): Boolean = id?.isValid() == true

    /** Saved on the backend: it has a numeric id besides its guid. */
    @JvmStatic
    fun isPersisted(id: ContactId?): Boolean = isValid(id) && !id?.id.isNullOrBlank()

    @JvmStatic
    fun isUserId(id: ContactId?): Boolean = isValid(id) && id?.type == ContactType.APP_USER
}

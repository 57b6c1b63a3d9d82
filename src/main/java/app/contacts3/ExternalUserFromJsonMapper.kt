/*
 * Reads a Contact.ExternalUser from a JSON object, one key per field, with the id built by
 * ContactUtils.parseContactId as an EXTERNAL contact keyed by guid.
 */
package app.contacts3

import app.util.JsonFieldReader
import org.json.JSONObject

object ExternalUserFromJsonMapper : (JSONObject) -> Contact.ExternalUser {
    override fun invoke(it: JSONObject): Contact.ExternalUser {
        // Only title gets an explicit fallback, res:client, through getStringOrDefault; every
        // other string field uses getString, so whatever that returns for a missing key ends up in
        // the user.
        return Contact.ExternalUser(
            id = ContactUtils.parseContactId(it, ContactType.EXTERNAL, "guid"),
            profileUrl = JsonFieldReader.getString(it, "profile_img_url"),
            name = JsonFieldReader.getString(it, "name"),
            lastName = JsonFieldReader.getString(it, "last_name"),
            phoneUnformatted = JsonFieldReader.getString(it, "unformatted_phone"),
            email = JsonFieldReader.getString(it, "email"),
            title = JsonFieldReader.getStringOrDefault(it, "title", "res:client"),
            lastActivityAt = JsonFieldReader.getString(it, "last_activity_at"),
            phone = JsonFieldReader.getString(it, "phone"),
            phoneCell = JsonFieldReader.getString(it, "cell_phone")
        )
    }
}

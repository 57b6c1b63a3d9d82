/*
 * Builds a Contact.Contact from one JSON object: the id comes from
 * ContactUtils.parseTypedContactId with the contact_type key and the contact_guid string, and the
 * full_name string is read twice, once for firstToken and once for lastWord.
 */
package app.contacts3

import app.util.JsonFieldReader
import app.util.firstToken
import app.util.lastWord
import org.json.JSONObject

object ContactFromJsonMapper : (JSONObject) -> Contact.Contact {
    override fun invoke(it: JSONObject): Contact.Contact {
        return Contact.Contact(
            id = ContactUtils.parseTypedContactId(
                it, "contact_type",
                JsonFieldReader.getString(it, "contact_guid")
            ),
            firstName = firstToken(JsonFieldReader.getString(it, "full_name")),
            lastName = lastWord(JsonFieldReader.getString(it, "full_name")),
            phone = JsonFieldReader.getString(it, "phone"),
            email = JsonFieldReader.getString(it, "email")
        )
    }
}

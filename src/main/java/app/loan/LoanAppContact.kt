package app.loan

import app.contacts3.Contact
import app.contacts3.ContactInfo
import app.contacts3.ContactType
import app.contacts3.ContactUtils
import app.util.JsonFieldReader
import org.json.JSONObject

/**
 * The person a loan application's details screen lets the user reach (its borrower): [info] holds
 * the name, role, phone and e-mail the contact sheet shows. It is read from and written to the
 * application's "contact" object.
 */
class LoanAppContact(private val entry: Contact.ContactEntry) {

    /** The contact's details as the contact sheet reads them. */
    val info: ContactInfo get() = entry

    fun toMap(): Map<String, Any?> = entry.toMap()

    companion object {
        /** Reads a "contact" object (guid, name, last_name, title, email, phone, profile_url). */
        val parser: Parser<LoanAppContact> = { json: JSONObject ->
            LoanAppContact(Contact.ContactEntry(
                id = ContactUtils.parseContactId(json, ContactType.APP_USER, "guid"),
                name = JsonFieldReader.string(json, "name"),
                lastName = JsonFieldReader.string(json, "last_name"),
                title = JsonFieldReader.string(json, "title"),
                email = JsonFieldReader.string(json, "email"),
                phone = JsonFieldReader.string(json, "phone"),
                imageUrl = JsonFieldReader.string(json, "profile_url")))
        }
    }
}

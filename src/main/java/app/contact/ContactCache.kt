/*
 * Keeps a most-recent-first list of at most three contact ids in one preference string. Each entry
 * is written as id|typeCode, entries are joined by semicolons, and the string is parsed again on
 * every read, so no list is held between calls.
 */
package app.contact

import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactType
import prefs.Preferences
import app.util.asContactType
import com.ralmetia.core.data.PrefKey

class ContactCache(private val prefs: Preferences) {

    fun recordContact(contact: Contact) =
            addRecentContact(contact.contactId)

    /**
     * Removes any earlier copy of the id, puts it first, trims the list to three and saves it. It
     * then re-reads the saved list, so [b,c,d] plus a returns [a,b,c].
     */
    fun addRecentContact(contactId: ContactId): List<ContactId> {
        val contactIds = contactIds.toMutableList()
        contactIds.removeAll { it == contactId }
        contactIds.add(0, contactId)
        if (contactIds.size > 3) {
            contactIds.removeAt(contactIds.size - 1)
        }
        saveCache(contactIds)
        return this.contactIds
    }

    /**
     * Skips blank entries and any entry without exactly one bar. A type code that is not numeric
     * makes toInt throw.
     */
    private val contactIds: List<ContactId>
        get() = cache.split(";")
                .filter { it.isNotBlank() }
                .filter { it.contains("|") }
                .map { it.split("|") }
                .filter { it.size == 2 }
                .map { (id, typeCode) -> ContactId(typeCode.toInt().asContactType(ContactType.APP_USER), id) }

    private val cache: String
        get() = prefs.getString(PrefKey.CONTACTS_CACHE).orEmpty()

    /**
     * Writes an empty string for an empty list, which reads back as no contacts.
     */
    private fun saveCache(contactIds: List<ContactId>) {
        val cacheString = contactIds
                .map { "${it.guid}|${it.type.code}" }
                .joinToString(";")

        prefs.putString(PrefKey.CONTACTS_CACHE, cacheString)
    }

    /** The recent contacts in the order stored, most recent first. */
    fun loadContacts(): List<ContactId> = contactIds
}

/*
 * Drives ContactsCache through its write paths and reads the results back through search data
 * sources, fetch and findByPhone. Search results come from running a PositionalDataSource's
 * initial load synchronously, so each read shows the cache state at that moment. One test also
 * checks that a list opened before a write is invalidated by it.
 */
package app.contacts2

import androidx.paging.PositionalDataSource
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.contacts3.ContactsPage
import app.paging.ContactPageCount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ContactsCacheTest {

    private fun partner(guid: String, first: String, last: String, email: String = "") =
        Contact.ContactDetails(ContactId(ContactType.PARTNER, guid), first, last, email = email)

    /**
     * Builds a fresh source from the search factory and loads up to 50 rows from position 0. Both
     * onResult overloads keep the list, because a source may answer with or without a total count.
     * Display names are returned in source order.
     */
    private fun names(cache: ContactsCache, query: String, vararg types: ContactType): List<String> {
        var found = emptyList<Contact>()
        // The cast assumes search's factory makes a positional source; any other kind fails here
        // with a ClassCastException.
        val source = cache.search(query, types.toList()).create() as PositionalDataSource<Contact>
        source.loadInitial(PositionalDataSource.LoadInitialParams(0, 50, 50, false),
            object : PositionalDataSource.LoadInitialCallback<Contact>() {
                override fun onResult(data: List<Contact>, position: Int, totalCount: Int) { found = data }
                override fun onResult(data: List<Contact>, position: Int) { found = data }
            })
        return found.map { it.displayName }
    }

    @Test
    fun searchKeepsTheAskedTypesMatchingTheQuerySortedByName() {
        val cache = ContactsCache()
        cache.cacheContacts(ContactsPage(ContactPageCount(), ContactType.PARTNER, listOf(
            partner("p1", "Zoe", "Park"), partner("p2", "Adam", "Ray", "adam@realty.test")))).blockingAwait()
        cache.putContacts(ContactType.BORROWER, listOf(Contact.Contact(ContactId(ContactType.BORROWER, "b1"), "Bea", "Lund")))

        // An empty query keeps every partner. Rows are sorted by display name, so Adam Ray comes
        // before Zoe Park even though it was inserted second.
        assertEquals(listOf("Adam Ray", "Zoe Park"), names(cache, "", ContactType.PARTNER))
        // REALTY matches the lower-case e-mail, so matching ignores case. The borrower, who has no
        // such address, is left out.
        assertEquals(listOf("Adam Ray"), names(cache, "REALTY", ContactType.PARTNER, ContactType.BORROWER))
        // A one-space query matches every row of both asked types, merged into one name-sorted
        // list.
        assertEquals(listOf("Adam Ray", "Bea Lund", "Zoe Park"), names(cache, " ", ContactType.PARTNER, ContactType.BORROWER))
    }

    @Test
    fun writesReplaceByIdAndInvalidateOpenLists() {
        val cache = ContactsCache()
        val id = ContactId(ContactType.PARTNER, "p1")
        // This source is created before any write and must become invalid once the cache changes,
        // so paged lists reload.
        val open = cache.search("", listOf(ContactType.PARTNER)).create()
        cache.insert(partner("p1", "Zoe", "Park")).blockingGet()
        // A second insert with the same guid replaces the first entry, so fetch then gives the
        // last name Parker.
        cache.insert(partner("p1", "Zoe", "Parker")).blockingGet()
        assertTrue(open.isInvalid)
        assertEquals("Zoe Parker", cache.fetch(id).blockingGet()?.displayName)

        cache.evict(id).blockingAwait()
        // After evict, fetch completes without a value.
        assertTrue(cache.fetch(id).isEmpty.blockingGet())
        cache.insert(partner("p2", "Adam", "Ray")).blockingGet()
        // Called with only the partner type, replaceAll leaves no partner rows, not even p2
        // inserted just before.
        cache.replaceAll(listOf(ContactType.PARTNER))
        assertEquals(emptyList<String>(), names(cache, "", ContactType.PARTNER))
    }

    @Test
    fun findByPhoneMatchesTheNationalNumberAgainstAnyOfAContactsNumbers() {
        val cache = ContactsCache()
        // The two numbers are in different formats: one has a country code and punctuation, the
        // other has dashes.
        val ann = Contact.PhoneContact(ContactId(ContactType.PHONE_CONTACT, "k1"), "Ann", phones = listOf("+1 (555) 010-3000", "555-010-4000"))
        cache.putContacts(ContactType.PHONE_CONTACT, listOf(ann))
        // The ten plain digits match either stored number despite the formatting and the +1
        // prefix.
        assertEquals(ann, cache.findByPhone("5550104000"))
        assertEquals(ann, cache.findByPhone("5550103000"))
        assertEquals(null, cache.findByPhone("5550109999"))
        // An empty query finds nothing instead of matching every contact.
        assertEquals(null, cache.findByPhone(""))
    }
}

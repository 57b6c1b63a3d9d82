package app.contacts2

import androidx.paging.DataSource
import androidx.paging.PositionalDataSource
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.contacts3.ContactsPage
import io.reactivex.Completable
import io.reactivex.Maybe
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The contacts loaded so far, per contact type and guid, kept in memory for this run. The paged
 * contact lists read it through [search] and single lookups through [fetch]; every change
 * invalidates the data sources handed out, so open lists reload from it.
 */
class ContactsCache {

    private val contacts = LinkedHashMap<ContactType, LinkedHashMap<String, Contact>>()

    private val openSources = CopyOnWriteArraySet<DataSource<*, *>>()

    /**
     * The contacts of [types] whose name, e-mail or phone contains [query] (any case; a blank
     * query matches all), sorted by name, as a paged source.
     */
    fun search(query: String, types: List<ContactType>): DataSource.Factory<Int, Contact> =
        object : DataSource.Factory<Int, Contact>() {
            // The source is registered before its rows are read, so a change made meanwhile invalidates it.
            override fun create(): DataSource<Int, Contact> {
                val rows = ArrayList<Contact>()
                return SnapshotSource(rows).also { source ->
                    openSources.add(source)
                    source.addInvalidatedCallback { openSources.remove(source) }
                    rows += matching(query.trim(), types)
                }
            }
        }

    /** The stored contact with the id's type and guid; empty when there is none. */
    fun fetch(id: ContactId): Maybe<Contact> = Maybe.fromCallable<Contact> {
        synchronized(contacts) { contacts[id.type]?.get(id.guid) }
    }

    /**
     * The first stored contact with a phone number whose digits end with the digits of [number]
     * (a national number matches a stored number with its country code); null for none or a blank number.
     */
    fun findByPhone(number: String): Contact? {
        val digits = number.filter { it.isDigit() }
        if (digits.isEmpty()) return null
        val all = synchronized(contacts) { contacts.values.flatMap { it.values } }
        return all.firstOrNull { contact ->
            contact.phones.any { phone -> phone.filter { it.isDigit() }.let { it.isNotEmpty() && it.endsWith(digits) } }
        }
    }

    /** Stores (or replaces) the contact under its id, then emits it. */
    fun <T : Contact> insert(contact: T): Maybe<T> = Maybe.fromCallable {
        synchronized(contacts) { put(contact) }
        changed()
        contact
    }

    /** Adds one page of contacts of the page's type; contacts already stored are replaced. */
    fun cacheContacts(page: ContactsPage): Completable = Completable.fromAction {
        synchronized(contacts) { page.records.forEach { put(it, page.contactType) } }
        changed()
    }

    /** Makes [list] the whole content of [type]. */
    fun saveContacts(type: ContactType, list: List<Contact>): Completable =
        Completable.fromAction { putContacts(type, list) }

    /** Makes [list] the whole content of [type], at once. */
    fun putContacts(type: ContactType, list: List<Contact>) {
        synchronized(contacts) {
            contacts.remove(type)
            list.forEach { put(it, type) }
        }
        changed()
    }

    /** Forgets every contact of [types]. */
    fun replaceAll(types: List<ContactType>) {
        synchronized(contacts) { types.forEach { contacts.remove(it) } }
        changed()
    }

    /** Forgets the contact with this id. */
    fun evict(id: ContactId): Completable = Completable.fromAction {
        synchronized(contacts) { contacts[id.type]?.remove(id.guid) }
        changed()
    }

    private fun put(contact: Contact, type: ContactType = contact.contactId.type) {
        contacts.getOrPut(type) { LinkedHashMap() }[contact.contactId.guid] = contact
    }

    private fun matching(query: String, types: List<ContactType>): List<Contact> {
        val all = synchronized(contacts) { types.flatMap { contacts[it]?.values.orEmpty() } }
        return all.filter { query.isEmpty() || matches(it, query) }
            .sortedBy { it.displayName.lowercase() }
    }

    private fun matches(contact: Contact, query: String): Boolean =
        listOf(contact.displayName, contact.email, contact.phone).any { it.contains(query, ignoreCase = true) }

    private fun changed() = openSources.forEach { it.invalidate() }

    /** A fixed list served in pages; a change to the cache invalidates it for a new one. */
    private class SnapshotSource(private val items: List<Contact>) : PositionalDataSource<Contact>() {
        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<Contact>) {
            val start = computeInitialLoadPosition(params, items.size)
            val size = computeInitialLoadSize(params, start, items.size)
            callback.onResult(items.subList(start, start + size), start, items.size)
        }

        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<Contact>) {
            val end = minOf(params.startPosition + params.loadSize, items.size)
            callback.onResult(if (params.startPosition >= end) emptyList() else items.subList(params.startPosition, end))
        }
    }
}

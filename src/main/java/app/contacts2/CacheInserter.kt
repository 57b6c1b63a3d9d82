/*
 * Wraps the repository cache's insert so a fetched Contact can be written to cache inside an Rx
 * flatMap.
 */
package app.contacts2

import app.contacts3.Contact
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

internal class CacheInserter(
    private val repository: ContactsRepository
) : Function<Contact, MaybeSource<out Contact>> {
    override fun apply(contact: Contact): MaybeSource<out Contact> {
        return repository.cache.insert(contact)
    }
}

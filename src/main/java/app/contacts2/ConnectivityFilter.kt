package app.contacts2

import app.contacts3.ContactId
import io.reactivex.functions.Predicate

// Skips the cached contact when a refresh is requested and the network is available
internal class ConnectivityFilter(
    private val refresh: Boolean,
    private val repository: ContactsRepository
) : Predicate<ContactId> {
    /**
     * Returns false only when a refresh is requested and the network is up. Offline, a refresh
     * still reads the cache.
     */
    override fun test(transaction: ContactId): Boolean {
        return !refresh || !repository.app.isNetworkAvailable()
    }
}

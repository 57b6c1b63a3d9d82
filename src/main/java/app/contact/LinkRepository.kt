/*
 * Serves contact link results from three layers: an in-memory LRU cache, the LinksCache store and
 * the network API. getLinks reads memory, then the store, then the server. It goes straight to the
 * server when the network is up and either an update is forced or the last recorded fetch for that
 * request is over a day old. Every server result is written to the store and to the memory cache
 * under the request that produced it. Plain fetches also record the fetch time in preferences,
 * keyed by the request's hash code. Create and delete calls follow the same save-then-cache path,
 * with their own payload as the key.
 */
package app.contact

import android.util.LruCache
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactLink
import app.contacts3.ContactResult
import app.contacts3.ContactType
import app.contacts3.DefaultLinksRequest
import app.contacts3.IdScalar
import app.contacts3.LinkIdsRequest
import app.contacts3.LinkRequest
import app.contacts3.LinksByContactRequest
import app.core.SessionStorage
import app.network.ApiClient
import prefs.Preferences
import app.util.maybeOf as maybe
import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.CacheKey
import com.ralmetia.core.data.PrefKey
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class LinkRepository(
    private val prefs: Preferences,
    private val linksDb: LinksCache,
    private val serviceProvider: ApiClient,
    private val sessionStorage: SessionStorage,
    private val app: GlobalApplication) {

    private val linkCache = LinkCache()

    private class LinkCache {
        // Holds at most 5 results: each entry weighs 1, so a sixth put evicts the least recently
        // used one. Lookups match keys by LinkRequest equals and hashCode.
        class LinkLruCache : LruCache<LinkRequest, ContactResult>(5) {
            override fun sizeOf(key: LinkRequest, value: ContactResult): Int {
                return 1
            }
        }

        private val cache = LinkLruCache()

        fun evictAll() {
            cache.evictAll()
        }

        operator fun get(key: LinkRequest): ContactResult? {
            return cache[key]
        }

        fun put(key: LinkRequest, o: ContactResult) {
            cache.put(key, o)
        }
    }

    private fun getLinksFromDb(linkRequest: LinkRequest) : MaybeSource<ContactResult> {
        return linksDb.findLinkAsync(linkRequest)
    }

    private fun cacheLinks(linkRequest: LinkRequest, contactResult: ContactResult) : MaybeSource<ContactResult> {
        return cache(linkRequest, contactResult)
    }

    private fun saveResponseToDb(linkRequest: LinkRequest, contactResult: ContactResult) : MaybeSource<ContactResult> {
        return linksDb.saveLinkAsync(linkRequest, contactResult)
    }

    private fun updateLinkCache(linkRequest: LinkRequest, contactResult: ContactResult) : MaybeSource<ContactResult> {
        return cache(linkRequest, contactResult)
    }

    private fun updatePreferences(linkRequest: LinkRequest, contactResult: ContactResult) {
        val timeStamp = System.currentTimeMillis()
        // Stores the current epoch millis as a string, which getLinks reads back to judge
        // staleness. Requests whose hash codes are equal share one timestamp.
        prefs.putKeyedString(CacheKey.LAST_LINKS_UPDATE, linkRequest.hashCode().toString(), timeStamp.toString())
    }

    fun createLinksForContact(links: List<ContactLink>, abstractContact: Contact): Single<List<ContactLink?>> {
        return createLinksForContactId(links, abstractContact.contactId)
    }

    fun createLinksForContactId(links: List<ContactLink>, contactID: ContactId): Single<List<ContactLink?>> {
        val payload = LinksByContactRequest(links, contactID)
        // The server result is saved to the store and cached in memory under the payload, then
        // reduced to its links. If any step completes empty, the caller gets an empty list.
        return serviceProvider.snService.createLinks(payload)
            .flatMap({ contactResult -> saveContactLinks(payload, contactResult) })
            .flatMap({ contactResult -> cacheContactLinks(payload, contactResult) })
            .map<List<ContactLink?>>({ contactResult -> extractLinks(contactResult) })
            .toSingle(emptyList())
    }

    fun clearCache() {
        linkCache.evictAll()
        // Memory is cleared at once. The store clear runs without being awaited, and
        // onErrorComplete swallows its errors.
        linksDb.clearLinksAsync().onErrorComplete().subscribe()
    }

    fun deleteLinksByIds(contactID: ContactId, linkIds: List<String>) : Maybe<ContactResult> {
        val payload = LinkIdsRequest(linkIds, contactID, false)
        // The delete result is stored and cached under the delete payload, not under the request
        // getLinks uses.
        return serviceProvider.snService.deleteLinks(payload)
            .flatMap { contactResult -> saveLinkIds(payload, contactResult) }
            .flatMap { contactResult -> cacheLinkIds(payload, contactResult) }
    }

    fun getLinkSummaries(forceRefresh: Boolean): Single<List<IdScalar>> {
        val linksResponse = getLinksResponse(forceRefresh)
        // An empty links response becomes an empty summary list.
        return linksResponse.map({ contactResult ->
            extractSummaries(
                contactResult
            )
        }).toSingle(emptyList())
    }

    fun getLinks(linkRequest: LinkRequest, forceUpdate: Boolean) : Maybe<ContactResult> {
        // The forceUpdate filters empty both this step and the store step. So a forced call with
        // no network falls through to the server anyway.
        val getCacheCall = maybe(linkRequest)
            .filter { !forceUpdate }
            .flatMap({ linkRequest -> readCache(linkRequest) })

        // Store hits that fail isNotEmpty are skipped. A hit is copied into memory so the next
        // call finds it there.
        val getLinksCall = maybe(linkRequest)
            .filter { !forceUpdate }
            .flatMap({ linkRequest -> getLinksFromDb(linkRequest) })
            .filter { t -> t.isNotEmpty() }
            .flatMap({ contactResult -> cacheLinks(linkRequest, contactResult) })

        serviceProvider.snService.getLinks(linkRequest.contactId?.owner?.id ?: "",
            linkRequest.contactId?.id ?: "", !linkRequest.isLocal, prefs.getString(PrefKey.ACTIVATION_CODE) ?: "")

        // Runs on the io scheduler. The result is saved to the store and to memory, and on success
        // the fetch time is recorded.
        val getServerCall = serviceProvider.snService.getLinks(linkRequest.contactId?.owner?.id ?: "",
            linkRequest.contactId?.id ?: "", !linkRequest.isLocal, prefs.getString(PrefKey.ACTIVATION_CODE) ?: "")
            .subscribeOn(Schedulers.io())
            .flatMap({ contactResult -> saveResponseToDb(linkRequest, contactResult) })
            .flatMap({ contactResult -> updateLinkCache(linkRequest, contactResult) })
            .doOnSuccess({ contactResult -> updatePreferences(linkRequest, contactResult) })

        val baseString = prefs.getKeyedString(CacheKey.LAST_LINKS_UPDATE, linkRequest.hashCode().toString())
        // A missing stored time counts as 0, which always reads as too old. For example, a fetch
        // 25 hours ago falls before now minus 24 hours, so the server is used when online. A fetch
        // 2 hours ago does not.
        val lastUpdated = baseString?.toLong() ?: 0L
        val isCacheTooOld = lastUpdated < System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)
        // With no network, even a forced or stale request takes the layered path below.
        val useServer = (forceUpdate || isCacheTooOld) && app.isNetworkAvailable()

        return if (useServer) {
            getServerCall
        } else {
            // concat subscribes to its sources one after another, and firstElement stops at the
            // first result. So the store is read only on a memory miss, and the server only when
            // both miss.
            Maybe.concat(getCacheCall, getLinksCall, getServerCall)
                .firstElement()
        }.observeOn(AndroidSchedulers.mainThread())
   }

    fun getLinksResponse(forceRefresh: Boolean) : Maybe<ContactResult> {
        // Picks the ContactType whose value equals the session user's role, or APP_USER when none
        // does. The user's guid and id complete the ContactId.
        val linkRequest = DefaultLinksRequest(ContactId(ContactType.entries.firstOrNull { it.value == sessionStorage.user.role } ?: ContactType.APP_USER, sessionStorage.user.guid, sessionStorage.user.id))
        return getLinks(linkRequest, forceRefresh)
    }

    private fun readCache(linkRequest: LinkRequest): MaybeSource<ContactResult> {
        return maybe(linkCache[linkRequest])
    }

    /**
     * Puts on every call, replacing any earlier entry for an equal key.
     */
    private fun cache(linkRequest: LinkRequest, response: ContactResult): Maybe<ContactResult> {
        linkCache.put(linkRequest, response)
        return maybe(response)
    }

    private fun saveContactLinks(linksRequest: LinksByContactRequest, response: ContactResult): MaybeSource<ContactResult> {
        return linksDb.saveLinkAsync(linksRequest, response)
    }

    private fun cacheContactLinks(linksRequest: LinksByContactRequest, response: ContactResult): Maybe<ContactResult> {
        return cache(linksRequest, response)
    }

    private fun saveLinkIds(linksRequest: LinkIdsRequest, response: ContactResult): MaybeSource<ContactResult> {
        return linksDb.saveLinkAsync(linksRequest, response)
    }

    private fun cacheLinkIds(linksRequest: LinkIdsRequest, response: ContactResult): Maybe<ContactResult> {
        return cache(linksRequest, response)
    }

    private fun extractLinks(response: ContactResult): List<ContactLink?> {
        return response.links
    }

    private fun extractSummaries(contactResult: ContactResult): List<IdScalar> {
        return contactResult.summaries
    }

    companion object LinkRepositoryCompanion
}

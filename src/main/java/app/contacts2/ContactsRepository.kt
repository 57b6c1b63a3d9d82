/*
 * Builds paged contact lists and single-contact lookups over a local ContactsCache backed by
 * network queries. Paged lists use one ContactsBoundaryCallback per ContactsSource, kept in the
 * pagers map, which search, updateSearchQuery and invalidateSource all reach under
 * synchronized(this). Single lookups concatenate a cache read with a type-specific REST or Apollo
 * GraphQL fetch. That fetch writes its result back to the cache, and the lookup takes the first
 * contact emitted. Adding and deleting partners call the backend first and update the cache only
 * after it succeeds.
 */
package app.contacts2

import app.loans.HistoryRefresher
import app.contact.ProfileRepository
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactInfo
import app.contacts3.ContactType
import app.contacts3.PagedContactsResult
import app.core.SessionStorage
import app.loan2.HermesContactFragment
import app.network.ApiClient
import app.share.ContactsSource
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import com.ralmetia.GlobalApplication
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.LinkedHashMap
import app.analytics.LogUtils
import app.phone.PhoneContactsPuller
import unnamed.ExternalContactQuery
import unnamed.GetAppUserQuery
import unnamed.GetHermesContactQuery
import unnamed.GetPartnerQuery
import unnamed.GetTeamMemberQuery

/**
 * Contains helper methods for dealing with contacts
 */
class ContactsRepository(
    internal val app: GlobalApplication,
    private val snServiceProvider: ApiClient,
    internal val cache: ContactsCache,
    private val pagedContactsHistory: ContactsMetaStore,
    private val loansPuller: HistoryRefresher,
    private val phoneContactsPuller: PhoneContactsPuller,
    private val profileProvider: ProfileRepository,
    private val logUtils: LogUtils,
    private val sessionStorage: SessionStorage
) {

    /**
     * Insertion-ordered map holding one boundary callback per source; every read and write happens
     * inside synchronized(this).
     */
    private val pagers = LinkedHashMap<ContactsSource, ContactsBoundaryCallback>()

    fun updateSearchQuery(search: String) {
        // Only pagers that already exist receive the new text; a source whose pager is created
        // later does not get it.
        synchronized(this) {
            pagers.forEach { entry ->
                entry.value.setSearch(search)
            }
        }
    }

    fun search(source: ContactsSource, query: String): PagedContactsResult {
        // The cache supplies a data source matching the query within the source's contact types;
        // the source's pager is attached as boundary callback to load more when that data runs
        // out.
        return buildSearchResult(cache.search(query, source.contactTypes()), source)
    }

    private fun buildSearchResult(
        factory: DataSource.Factory<Int, Contact>,
        source: ContactsSource
    ): PagedContactsResult {
        val callback = getPager(source)
        val errors = callback.errors
        // Pages of 15 items with placeholders enabled, so the list size also counts items that are
        // not loaded yet, as null entries.
        val pagingConfig = PagedList.Config.Builder()
            .setPageSize(15)
            .setEnablePlaceholders(true)
            .build()
        val data = LivePagedListBuilder(factory, pagingConfig)
            .setBoundaryCallback(callback)
            .build()
        // Every result for the same source shares that pager's errors and loadingState, even
        // though each call builds a new live list.
        return PagedContactsResult(source, data, errors, callback.loadingState)
    }

    private fun getOrCreatePager(source: ContactsSource): ContactsBoundaryCallback {
        // Lookup and insertion share one lock, so concurrent callers for the same source get the
        // same pager instance.
        synchronized(this) {
            var pager = pagers[source]
            if (pager == null) {
                pager = ContactsBoundaryCallback(
                    source,
                    snServiceProvider,
                    cache,
                    phoneContactsPuller,
                    pagedContactsHistory,
                    loansPuller,
                    profileProvider,
                    logUtils,
                    ""
                )
                pagers[source] = pager
            }
            return pager
        }
    }

    private fun getPager(source: ContactsSource): ContactsBoundaryCallback {
        synchronized(this) {
            // The nested synchronized block in getOrCreatePager re-enters the same monitor, and
            // that method checks the map again before creating a pager.
            return pagers[source] ?: getOrCreatePager(source)
        }
    }

    fun clearSource(source: ContactsSource): Completable {
        // Nothing runs until subscription; then the meta clearing and cache replacement run on the
        // io scheduler and complete.
        return Completable.create { saveContactsToStore(source, this); it.onComplete() }
            .subscribeOn(Schedulers.io())
    }

    private fun saveContactsToStore(
        source: ContactsSource,
        repository: ContactsRepository
    ) {
        // Stored page counts are cleared for each type of the source before cache.replaceAll
        // receives the whole type list.
        for (type in source.contactTypes()) {
            repository.pagedContactsHistory.clearMeta(type)
        }
        repository.cache.replaceAll(source.contactTypes())
    }

    fun loadContactList(requestList: List<ContactId>, refresh: Boolean): Single<List<Contact>> {
        // flatMap merges the per-id streams, so the list order need not match requestList, and ids
        // that yield no contact are absent; an empty request list gives an empty list.
        return Observable.fromIterable(requestList)
            .flatMap { loadContactsFor(this, refresh, it) }
            .toList()
    }

    // Loads the contact from the cache first and falls back to the network
    private fun loadContactsFor(
        repository: ContactsRepository,
        refresh: Boolean,
        requestItem: ContactId
    ): Observable<Contact> {
        // A blank id completes empty without touching cache or network.
        val contact: Maybe<Contact> = if (requestItem.id().isBlank()) {
            Maybe.empty()
        } else {
            // concat subscribes to the network Maybe only after the cache Maybe completes, and
            // firstElement stops at the first contact, so a cache hit skips the network.
            // ConnectivityFilter drops the cache step only when refresh is true and the network is
            // available: refresh=true online forces a fetch, while refresh=true offline still
            // reads the cache.
            Maybe.concat(
                // 1. Disk
                Maybe.just(requestItem)
                    .filter(ConnectivityFilter(refresh, repository))
                    .flatMap { repository.cache.fetch(it) },
                // 2. Network
                repository.fetchByType(requestItem)
                    .flatMap(CacheInserter(repository))
            )
                .filter(AcceptAllPredicate())
                .cast(Contact::class.java)
                .firstElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
        // Turned into an Observable of zero or one contact so loadContactList can merge it.
        return contact
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun fetchByType(requestItem: ContactId): Maybe<out Contact> {
        // BORROWER, PHONE_CONTACT and PROSPECT have no remote lookup and complete empty, so only
        // the cache can supply those contacts.
        return when (requestItem.type()) {
            ContactType.BORROWER -> Maybe.empty()
            ContactType.SERVICER -> snServiceProvider.snService.getServicer(requestItem.id())

            // PARTNER queries by partnerId rather than by id.
            ContactType.PARTNER -> Rx2Apollo.from(
                snServiceProvider.apolloClient.query(GetPartnerQuery(requestItem.partnerId()))
            )
                .firstElement()
                .map { mapPartnerResponse(it) }
            ContactType.APP_USER -> Rx2Apollo.from(
                snServiceProvider.apolloClient.query(GetAppUserQuery(requestItem.id()))
            )
                .firstElement()
                .map { mapAppUserResponse(it) }
            ContactType.EXTERNAL -> Rx2Apollo.from(
                snServiceProvider.apolloClient.query(ExternalContactQuery(requestItem.id()))
            )
                .firstElement()
                .map { mapExternalResponse(it) }
            // The query response is reduced to its fragment, which is then converted to a
            // HermesContact.
            ContactType.HERMES ->
                Rx2Apollo.from(
                    snServiceProvider.apolloClient.query(GetHermesContactQuery(requestItem.id()))
                )
                    .firstElement()
                    .map { mapHermesResponse(it) }
                    .map { it.convertHermesItem() }

            // TEAM_MEMBER ignores the requested id and queries with the session user's id, read
            // when fetchByType is called rather than at subscription.
            ContactType.TEAM_MEMBER ->
                Rx2Apollo.from(
                    snServiceProvider.apolloClient.query(
                        GetTeamMemberQuery(
                            Input.optional(sessionStorage.user().id())
                        )
                    )
                )
                    .firstElement()
                    .map { extractTeamMember(it) }
                    .map { convertTeamMember(it) }

            ContactType.PHONE_CONTACT -> Maybe.empty()
            ContactType.PROSPECT -> Maybe.empty()
        }
    }

    /**
     * Only the first result's node is used, read as an ExternalContactQuery.AsContact.
     */
    private fun mapExternalResponse(it: Response<ExternalContactQuery.Data>): Contact.ExternalUser {
        return Contact.ExternalUser.converter
            .invoke(
                it.data?.externalContact?.results?.firstOrNull()?.node?.asContact
                    as ExternalContactQuery.AsContact
            )
    }

    private fun mapAppUserResponse(it: Response<GetAppUserQuery.Data>): Contact.AppUser {
        return Contact.AppUser.converter
            .invoke(it.data?.appUser?.fragments?.loanAppUserFragment)
    }

    private fun mapPartnerResponse(it: Response<GetPartnerQuery.Data>): Contact.ContactDetails {
        val invoke = Contact.ContactDetails.fromPartner
            .invoke(it.data?.partner?.fragments?.partnerFragment)
        return invoke
    }


    /**
     * The result is null when data or appUser is absent.
     */
    private fun extractTeamMember(it: Response<GetTeamMemberQuery.Data>): GetTeamMemberQuery.TeamMember? {
        return it.data?.appUser?.teamMembers
    }

    private fun convertTeamMember(it: GetTeamMemberQuery.TeamMember): Contact.ContactEntry {
        return Contact.ContactEntry.fromTeamMember(it)
    }

    private fun mapHermesResponse(it: Response<GetHermesContactQuery.Data>): HermesContactFragment? {
        return it.data?.hermesContact?.fragments?.hermesContactFragment
    }

    private fun HermesContactFragment.convertHermesItem(): Contact.HermesContact {
        return Contact.HermesContact.from.invoke(this)
    }

    /** Queries and fetches all available or specified details of the given contact */
    fun getContact(contactID: ContactId, refresh: Boolean): Maybe<ContactInfo> {
        // This runs the same cache-then-network sequence as loadContactsFor, with the cache step
        // filtered against this repository.
        val contact: Maybe<Contact> = if (contactID.id().isBlank()) {
            Maybe.empty()
        } else {
            Maybe.concat(
                // 1. Disk
                Maybe.just(contactID)
                    .filter(ConnectivityFilter(refresh, this))
                    .flatMap { cache.fetch(it) },
                // 2. Network
                fetchByType(contactID)
                    .flatMap(CacheInserter(this))
            )
                .filter(AcceptAllPredicate())
                .cast(Contact::class.java)
                .firstElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
        // Each Contact is cast to ContactInfo, so a contact that is not a ContactInfo reaches
        // subscribers as an error.
        return contact
            .cast(ContactInfo::class.java)
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun invalidateSource(contactSource: ContactsSource) {
        synchronized(this) {
            // Only a source that already has a pager is reset; an unknown source is a no-op.
            val pager = pagers[contactSource]
            pager?.resetPaging()
        }
    }

    fun addPartnerContact(partner: Contact.ContactDetails): Maybe<Contact.ContactDetails> {
        // The cache stores the partner emitted by savePartner, not the object passed in.
        return snServiceProvider.snService.savePartner(partner)
            .flatMap { insertPartner(this, it) }
    }

    private fun insertPartner(
        repository: ContactsRepository,
        partner: Contact.ContactDetails
    ): MaybeSource<Contact.ContactDetails> {
        return repository.cache.insert(partner)
    }

    /**
     * Deletes the contact with the given ID from the backend and from the local cache.
     *
     * @param contactID the ID of the contact to delete
     */
    fun deleteContact(contactID: ContactId): Completable {
        // andThen subscribes to the cache eviction only after the backend delete completes, so a
        // failed delete leaves the cache unchanged.
        return snServiceProvider.snService
            .deletePartnerContact(contactID.id())
            .andThen(cache.evict(contactID))
    }

    /**
     * Keeps every contact, so the filter step it is passed to lets the whole stream through.
     */
    internal class AcceptAllPredicate : Predicate<Contact> {
        override fun test(contact: Contact): Boolean {
            return true
        }
    }

    /** The contact [id] read from the network (not the cache), as an observable of at most one contact. */
    fun fetchRemoteContacts(id: ContactId): Observable<Contact> =
        fetchByType(id).cast(Contact::class.java).toObservable()

}

/*
 * Fetches further pages of each contact type from the network into a local cache whenever the
 * paged contact list reaches the end of what is cached. On each boundary event, every
 * ContactTypeLoader first loads the current profile. It then runs the query for its type, using
 * the cursor saved in pagedContactsHistory, and stores the new cursor and counts back there.
 * Finally it writes the mapped records through cache.cacheContacts. The per-type meta in
 * pagedContactsHistory is the state shared between runs: it supplies the cursor and decides
 * whether a type is finished. Progress and failures reach observers through loadingState and
 * errors, posted from IO threads.
 */
package app.contacts2

import unnamed.ExternalContactsQuery
import unnamed.GetAppUsersQuery
import unnamed.GetHermesContactsQuery
import unnamed.GetPartnerContactsQuery
import unnamed.GetProspectContactsQuery
import unnamed.GetServicerContactsQuery
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.contact.ProfileRepository
import app.contacts3.Contact
import app.contacts3.ContactType
import app.contacts3.ContactsPage
import app.contacts3.Profile
import androidx.paging.PagedList
import app.loan.HistorySource
import app.loans.HistoryRefresher
import app.network.ApiClient
import app.paging.ContactPageCount
import app.paging.LoanCounts
import app.phone.PhoneContactsPuller
import app.share.ContactsSource
import app.analytics.LogUtils
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import app.loan.model.HermesContactsQueryFilter as ContactFilter
import app.loan.model.HermesContactsQueryOrdering as ContactOrder
import app.loan.model.ContactOwner
import app.loan.model.ContactSortField
import app.loan.model.OwnerType
import app.loan.model.SortDirection

/**
 * search is read each time a boundary event fires, so a value changed by setSearch takes effect on
 * the next refresh, not immediately.
 */
class ContactsBoundaryCallback(
    source: ContactsSource,
    private val snServiceProvider: ApiClient,
    private val cache: ContactsCache,
    private val phoneContactsPuller: PhoneContactsPuller,
    private val pagedContactsHistory: ContactsMetaStore,
    private val loansPuller: HistoryRefresher,
    private val profileProvider: ProfileRepository,
    private val logUtils: LogUtils,
    private var search: String
) : PagedList.BoundaryCallback<Contact>() {
    /**
     * Receives failures from every loader's query and mapping chain; a failed profile load is only
     * logged through logUtils and never reaches this LiveData.
     */
    private val error = MutableLiveData<Throwable>()
    /**
     * One LiveData shared by all loaders, so the observed value is whichever loader posted last;
     * for example, partner finishing posts false while a servicer query may still be running.
     */
    private val loading = MutableLiveData<Boolean>()
    /**
     * One loader per type returned by source; toMap keeps a single entry per key, so a type listed
     * twice still gets only one loader.
     */
    private val contactLoaders =
        source.contactTypes().map { it to ContactTypeLoader(it) }.toMap()

    /**
     * Called by PagedList when the cached source yields no rows; every loader is asked to fetch
     * its first page with the current search.
     */
    override fun onZeroItemsLoaded() {
        contactLoaders.values.forEach {
            it.refresh(search)
        }
    }

    val errors: LiveData<Throwable>
        get() = error

    val loadingState: LiveData<Boolean>
        get() = loading

    /**
     * itemAtEnd is ignored and every loader is refreshed, whatever type the last item has; types
     * whose stored meta says there is no next page return inside loadContacts without querying.
     */
    override fun onItemAtEndLoaded(itemAtEnd: Contact) {
        contactLoaders.values.forEach {
            it.refresh(search)
        }
    }

    /**
     * Replaces each type's meta with a default ContactPageCount but starts no load; the next
     * boundary event pages from whatever cursor and hasNextPage that default carries.
     */
    fun resetPaging() {
        contactLoaders.values.forEach {
            pagedContactsHistory.putMeta(it.contactType, ContactPageCount())
        }
    }

    /**
     * Does the same meta reset as resetPaging after storing the new term, so the next boundary
     * event re-pages every type with it; no query is issued here.
     */
    fun setSearch(search: String) {
        this.search = search
        contactLoaders.values.forEach {
            pagedContactsHistory.putMeta(it.contactType, ContactPageCount())
        }
    }

    /**
     * Inner class so it can reach the outer fields; the helpers below take callback and loader as
     * parameters, and every call site shown passes this@ContactsBoundaryCallback and this.
     */
    private inner class ContactTypeLoader(val contactType: ContactType) {
        /**
         * Per-loader guard: refresh returns early while it is true, and each query's success or
         * error handler sets it back to false.
         */
        private var loading = false

        /**
         * Builds the next meta from the response and saves it, then returns the cache write, so
         * the subscriber's success runs only after the records are cached. With no data, total
         * becomes 0 and hasNextPage false, so the next loadContacts for partners returns early.
         */
        private fun mapPartnerResponse(
            pageCount: ContactPageCount?,
            callback: ContactsBoundaryCallback,
            loader: ContactTypeLoader,
            response: Response<GetPartnerContactsQuery.Data>
        ): Completable {
            val contacts = response.data?.contacts?.contacts
            val pageInfo = contacts?.pageInfo
            val total = contacts?.totalCount ?: 0
            val endCursor = pageInfo?.endCursor ?: ""
            val hasNextPage = pageInfo?.hasNextPage ?: false
            // The page value is carried over from the previous meta, or 1 when there was none; it
            // is not advanced here.
            val dataCount = pageCount?.page ?: 1
            // Example: previous page 2, totalCount 45 and hasNextPage true give
            // ContactPageCount(45, endCursor, 20, true, 2); the 20 matches maxPagingSize in
            // loadContacts.
            val newCount = ContactPageCount(total, endCursor, 20, hasNextPage, dataCount)
            // The meta is stored before cacheContacts runs, so the new cursor is already saved if
            // the cache write then fails.
            callback.pagedContactsHistory.putMeta(loader.contactType, newCount)
            // Partner nodes are read through the doubly nested contacts field; a null node hands a
            // null fragment to fromPartner.
            val partner = ContactsPage(
                newCount,
                contactType = ContactType.PARTNER,
                records = response.data?.contacts?.contacts?.nodes?.map { node ->
                    Contact.ContactDetails.fromPartner(node?.fragments?.partner)
                } ?: emptyList()
            )
            return callback.cache.cacheContacts(partner)
        }

        private fun onPartnerLoadFinished(loader: ContactTypeLoader) {
            loader.setLoading(false)
        }

        /**
         * A query error leaves the stored meta untouched, so the retry on the next boundary event
         * uses the same cursor; clearing the flag is what allows that retry.
         */
        private fun onPartnerLoadError(
            loader: ContactTypeLoader,
            callback: ContactsBoundaryCallback,
            e: Throwable
        ) {
            loader.setLoading(false)
            e.printStackTrace()
            callback.error.postValue(e)
        }

        /**
         * Same as the partner mapper except that contacts sits one level up in the response.
         */
        private fun mapProspectResponse(
            pageCount: ContactPageCount?,
            callback: ContactsBoundaryCallback,
            loader: ContactTypeLoader,
            response: Response<GetProspectContactsQuery.Data>
        ): Completable {
            val contacts = response.data?.contacts
            val pageInfo = contacts?.pageInfo
            val total = contacts?.totalCount ?: 0
            val endCursor = pageInfo?.endCursor ?: ""
            val hasNextPage = pageInfo?.hasNextPage ?: false
            val dataCount = pageCount?.page ?: 1
            val newCount = ContactPageCount(total, endCursor, 20, hasNextPage, dataCount)
            callback.pagedContactsHistory.putMeta(loader.contactType, newCount)
            val prospect = ContactsPage(
                newCount,
                contactType = ContactType.PROSPECT,
                records = response.data?.contacts?.nodes?.map { Contact.Prospect.fromProspect(it) } ?: emptyList()
            )
            return callback.cache.cacheContacts(prospect)
        }

        private fun onProspectLoadFinished(loader: ContactTypeLoader) {
            loader.setLoading(false)
        }

        /**
         * Clears the guard so a later boundary event can retry the prospect query, then reports
         * the error.
         */
        private fun onProspectLoadError(
            loader: ContactTypeLoader,
            callback: ContactsBoundaryCallback,
            e: Throwable
        ) {
            loader.setLoading(false)
            e.printStackTrace()
            callback.error.postValue(e)
        }

        /**
         * contacts is followed by a plain let, not ?.let, so the block still runs when contacts is
         * null and caches an empty page with total 0 and hasNextPage false.
         */
        private fun mapExternalResponse(
            pageCount: ContactPageCount?,
            callback: ContactsBoundaryCallback,
            loader: ContactTypeLoader,
            response: Response<ExternalContactsQuery.Data>
        ): Completable =
            response.data?.contacts.let {
                val newPage = 20
                val dataCount = pageCount?.page ?: 1
                val total = it?.totalCount ?: 0
                val endCursor = it?.pageInfo?.endCursor ?: ""
                val hasNextPage = it?.pageInfo?.hasNextPage ?: false
                val newCount = ContactPageCount(total, endCursor, newPage, hasNextPage, dataCount)
                callback.pagedContactsHistory.putMeta(loader.contactType, newCount)
                // A node whose item is not an AsContact makes the cast throw inside
                // flatMapCompletable, which sends the chain to onExternalLoadError after the meta
                // has already been saved.
                val external = ContactsPage(
                    newCount,
                    contactType = ContactType.EXTERNAL,
                    records = it?.nodes?.map { node ->
                        Contact.ExternalUser.fromAsContact(
                            node?.item?.asContact as ExternalContactsQuery.AsContact
                        )
                    } ?: emptyList()
                )
                callback.cache.cacheContacts(external)
            }

        private fun onExternalLoadFinished(loader: ContactTypeLoader) {
            loader.setLoading(false)
        }

        private fun onExternalLoadError(
            loader: ContactTypeLoader,
            callback: ContactsBoundaryCallback,
            e: Throwable
        ) {
            loader.setLoading(false)
            e.printStackTrace()
            callback.error.postValue(e)
        }

        /**
         * Can return null; RxJava 2's map rejects a null result with a NullPointerException, so a
         * missing hermesContactsQuery ends in onHermesLoadError.
         */
        private fun extractHermesResult(response: Response<GetHermesContactsQuery.Data>) = response.data?.hermesContactsQuery

        /**
         * result is non-null here, and pageInfo and hasNextPage are read without fallbacks, unlike
         * in the other mappers.
         */
        private fun mapHermesResponse(
            pageCount: ContactPageCount?,
            callback: ContactsBoundaryCallback,
            loader: ContactTypeLoader,
            result: GetHermesContactsQuery.HermesContacts
        ): Completable {
            return result.let {
                val records = it.nodes
                val pageInfo = result.pageInfo
                val total = it.filteredTotal
                // Unlike the other mappers, this stores filteredTotal as the total.
                val endCursor = pageInfo.endCursor ?: ""
                val hasNextPage = pageInfo.hasNextPage
                val dataCount = pageCount?.page ?: 1
                val newCount = ContactPageCount(total, endCursor, 20, hasNextPage, dataCount)
                callback.pagedContactsHistory.putMeta(loader.contactType, newCount)
                // filterNotNull drops null nodes before mapping, whereas the partner and prospect
                // mappers pass every node through.
                val external = ContactsPage(
                    newCount,
                    contactType = ContactType.HERMES,
                    records = records?.filterNotNull()?.map { node ->
                        Contact.HermesContact.from(
                            node.fragments.hermesContactFragment
                        )
                    } ?: emptyList()
                )
                callback.cache.cacheContacts(external)
            }
        }

        private fun onHermesLoadFinished(loader: ContactTypeLoader) {
            loader.setLoading(false)
        }

        private fun onHermesLoadError(
            loader: ContactTypeLoader,
            callback: ContactsBoundaryCallback,
            e: Throwable
        ) {
            loader.setLoading(false)
            e.printStackTrace()
            callback.error.postValue(e)
        }

        /**
         * Same shape as the prospect mapper, with nodes mapped by Contact.Servicer.from.
         */
        private fun mapServicerResponse(
            pageCount: ContactPageCount?,
            callback: ContactsBoundaryCallback,
            loader: ContactTypeLoader,
            response: Response<GetServicerContactsQuery.Data>
        ): Completable {
            val contacts = response.data?.contacts
            val pageInfo = contacts?.pageInfo
            val total = contacts?.totalCount ?: 0
            val endCursor = pageInfo?.endCursor ?: ""
            val hasNextPage = pageInfo?.hasNextPage ?: false
            val dataCount = pageCount?.page ?: 1
            val newCount = ContactPageCount(total, endCursor, 20, hasNextPage, dataCount)
            callback.pagedContactsHistory.putMeta(loader.contactType, newCount)
            val servicer = ContactsPage(
                newCount,
                contactType = ContactType.SERVICER,
                records = contacts?.nodes?.map { Contact.Servicer.from(it) } ?: emptyList()
            )
            return callback.cache.cacheContacts(servicer)
        }

        private fun onServicerLoadFinished(loader: ContactTypeLoader) {
            loader.setLoading(false)
        }

        private fun onServicerLoadError(
            loader: ContactTypeLoader,
            callback: ContactsBoundaryCallback,
            e: Throwable
        ) {
            loader.setLoading(false)
            e.printStackTrace()
            callback.error.postValue(e)
        }

        /**
         * Same shape as the servicer mapper; the page is cached under ContactType.APP_USER.
         */
        private fun mapAppUserResponse(
            pageCount: ContactPageCount?,
            callback: ContactsBoundaryCallback,
            loader: ContactTypeLoader,
            response: Response<GetAppUsersQuery.Data>
        ): Completable {
            val contacts = response.data?.contacts
            val pageInfo = contacts?.pageInfo
            val total = contacts?.totalCount ?: 0
            val endCursor = pageInfo?.endCursor ?: ""
            val hasNextPage = pageInfo?.hasNextPage ?: false
            val dataCount = pageCount?.page ?: 1
            val newCount = ContactPageCount(total, endCursor, 20, hasNextPage, dataCount)
            callback.pagedContactsHistory.putMeta(loader.contactType, newCount)
            val servicer = ContactsPage(
                newCount,
                contactType = ContactType.APP_USER,
                records = contacts?.nodes?.map { Contact.AppUser.from(it) } ?: emptyList()
            )
            return callback.cache.cacheContacts(servicer)
        }

        private fun onAppUserLoadFinished(loader: ContactTypeLoader) {
            loader.setLoading(false)
        }

        private fun onAppUserLoadError(
            loader: ContactTypeLoader,
            callback: ContactsBoundaryCallback,
            e: Throwable
        ) {
            loader.setLoading(false)
            e.printStackTrace()
            callback.error.postValue(e)
        }

        /**
         * Updates both the guard that refresh checks and the shared LiveData; postValue is used
         * because the callers run on RxJava IO threads.
         */
        private fun setLoading(value: Boolean) {
            loading = value
            this@ContactsBoundaryCallback.loading.postValue(value)
        }

        /**
         * searchType is the current profile's owner guid, passed in by onContactsUpdated. The meta
         * is read once, before the query, and every paged branch uses that snapshot for both the
         * cursor and the mapper's page value.
         */
        private fun loadContacts(search: String, searchType: String) {
            // The mappers write the page size 20 into the meta on their own, so changing this
            // value alone leaves the stored size out of step.
            val maxPagingSize = 20
            val newPage = pagedContactsHistory.getMeta(contactType)
            when (contactType) {
                // Team members are looked up one at a time (ContactsRepository), never paged.
                ContactType.TEAM_MEMBER -> Unit
                // A null meta means no earlier page, so the query starts from the fallback cursor.
                ContactType.PARTNER -> {
                    // Stop once the last known page reported no further pages
                    if (newPage != null && !newPage.hasNextPage) return
                    setLoading(true)
                    val cursor = newPage?.cursor ?: ""
                    // subscribeOn runs the Apollo call on an IO thread; flatMapCompletable maps
                    // the response and caches it; observeOn keeps the completion and error
                    // callbacks on IO too.
                    val pageCount =
                        Rx2Apollo.from(
                            snServiceProvider.apolloClient.query(
                                GetPartnerContactsQuery(
                                    first = maxPagingSize,
                                    after = cursor,
                                    Input.absent(),
                                    nameStartsWith = Input.optional(search),
                                    order = Input.fromNullable("sort_val ASC number LAST"),
                                )
                            )
                        )
                            .flatMapCompletable { response ->
                                mapPartnerResponse(newPage, this@ContactsBoundaryCallback, this, response)
                            }.subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                    // Success only clears the loading flag, because the meta and cache were
                    // already written inside the chain.
                    pageCount.subscribe(
                        {
                            onPartnerLoadFinished(this)
                        },
                        {
                            onPartnerLoadError(this, this@ContactsBoundaryCallback, it)
                        })
                }
                ContactType.SERVICER -> {
                    // The same guard as for partners: the query is skipped once the last stored
                    // page reported no next page.
                    if (newPage != null && !newPage.hasNextPage) return
                    setLoading(true)
                    var cursor = newPage?.cursor ?: ""
                    // Unlike the partner query, this query carries no extra absent argument; it
                    // sends only paging, name and order.
                    val pageCount2 =
                        Rx2Apollo.from(
                            snServiceProvider.apolloClient.query(
                                GetServicerContactsQuery(
                                    first = maxPagingSize,
                                    after = cursor,
                                    nameStartsWith = Input.optional(search),
                                    order = Input.fromNullable("sort_val ASC number LAST")
                                )
                            )
                        )
                            .flatMapCompletable { response ->
                                mapServicerResponse(newPage, this@ContactsBoundaryCallback, this, response)
                            }.subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                    pageCount2.subscribe({
                        onServicerLoadFinished(this)
                    }, {
                        onServicerLoadError(this, this@ContactsBoundaryCallback, it)
                    })
                }
                // There is no hasNextPage guard, so every boundary event reruns the puller unless
                // it is already loading; on success only the total reaches the meta.
                ContactType.PHONE_CONTACT -> {
                    setLoading(true)
                    phoneContactsPuller.load().subscribe({ onCountUpdated(this@ContactsBoundaryCallback, this, it) }, {
                        setLoading(false)
                        it.printStackTrace()
                        this@ContactsBoundaryCallback.error.postValue(it)
                    })
                }
                // The load is handed to loansPuller without touching the loading flag, the meta or
                // the errors LiveData, so boundary events are never throttled for this type.
                ContactType.BORROWER -> {
                    loansPuller.load(HistorySource.LOANS)
                }
                ContactType.PROSPECT -> {
                    if (newPage != null && !newPage.hasNextPage) return
                    setLoading(true)
                    val cursor = newPage?.cursor ?: ""
                    val pageCount =
                        Rx2Apollo.from(
                            snServiceProvider.apolloClient.query(
                                GetProspectContactsQuery(
                                    first = maxPagingSize,
                                    after = cursor,
                                    nameStartsWith = Input.optional(search),
                                    order = Input.fromNullable("sort_val ASC number LAST"),
                                )
                            )
                        )
                            .flatMapCompletable { response ->
                                mapProspectResponse(
                                    newPage,
                                    this@ContactsBoundaryCallback,
                                    this,
                                    response
                                )
                            }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    pageCount.subscribe(
                        {
                            onProspectLoadFinished(this)
                        },
                        {
                            onProspectLoadError(this, this@ContactsBoundaryCallback, it)
                        })
                }
                // The stored meta gates this branch the same way; an empty page from
                // mapExternalResponse ends paging for this type.
                ContactType.EXTERNAL -> {
                    if (newPage != null && !newPage.hasNextPage) return
                    setLoading(true)
                    var cursor = newPage?.cursor ?: ""
                    // The search text is sent as guid and searchText is absent; first and after
                    // are wrapped with fromNullable.
                    val pageCount3 =
                        Rx2Apollo.from(
                            snServiceProvider.apolloClient.query(
                                ExternalContactsQuery(
                                    guid = Input.optional(search),
                                    first = Input.fromNullable(maxPagingSize),
                                    after = Input.fromNullable(cursor),
                                    searchText = Input.absent()
                                )
                            )
                        )
                            .flatMapCompletable { response ->
                                mapExternalResponse(
                                    newPage,
                                    this@ContactsBoundaryCallback,
                                    this,
                                    response
                                )
                            }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    pageCount3.subscribe(
                        {
                            onExternalLoadFinished(this)
                        },
                        {
                            onExternalLoadError(this, this@ContactsBoundaryCallback, it)
                        })
                }
                // Besides the name prefix, this query searches email, name and last_name, and
                // passes the owner guid as restrictions.
                ContactType.APP_USER -> {
                    if (newPage != null && !newPage.hasNextPage) return
                    setLoading(true)
                    val cursor = newPage?.cursor ?: ""
                    val pageCount4 = Rx2Apollo.from(
                        snServiceProvider.apolloClient.query(
                            GetAppUsersQuery(
                                first = maxPagingSize,
                                after = cursor,
                                nameStartsWith = Input.optional(search),
                                order = Input.fromNullable("sort_val ASC number LAST"),
                                searchColumns = Input.fromNullable(listOf("email", "name", "last_name")),
                                restrictions = searchType
                            )
                        )
                    )
                        .flatMapCompletable { response ->
                            mapAppUserResponse(
                                newPage, this@ContactsBoundaryCallback,
                                this, response
                            )
                        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    pageCount4.subscribe(
                        { onAppUserLoadFinished(this) },
                        {
                            onAppUserLoadError(this, this@ContactsBoundaryCallback, it)
                        })
                }
                ContactType.HERMES -> {
                    if (newPage != null && !newPage.hasNextPage) return
                    setLoading(true)
                    val cursor = newPage?.cursor ?: ""
                    // The owner is built from the profile guid with SERVICER_PROFILE, limited to
                    // owned contacts and sorted by first name ascending; the search term is not
                    // sent.
                    val pageCount5 = Rx2Apollo.from(
                        snServiceProvider.apolloClient.query(
                            GetHermesContactsQuery(
                                owner = Input.fromNullable(ContactOwner(searchType, OwnerType.SERVICER_PROFILE)),
                                filters = Input.fromNullable(ContactFilter(isOwned = Input.fromNullable(true))),
                                order = Input.fromNullable(ContactOrder(ContactSortField.FIRST_NAME, SortDirection.ASC)),
                                first = Input.fromNullable(maxPagingSize),
                                after = Input.fromNullable(cursor)
                            )
                        )
                    )
                        .map { extractHermesResult(it) }
                        .flatMapCompletable { data ->
                            mapHermesResponse(
                                newPage,
                                this@ContactsBoundaryCallback,
                                this,
                                data!!
                            )
                        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    pageCount5.subscribe(
                        { onHermesLoadFinished(this) },
                        {
                            onHermesLoadError(this, this@ContactsBoundaryCallback, it)
                        })
                }
            }
        }

        /**
         * Connects the profile load to the query: the owner guid becomes searchType for
         * loadContacts.
         */
        private fun onContactsUpdated(loader: ContactTypeLoader, search: String, profile: Profile) {
            loader.loadContacts(search, profile.owner.guid)
        }

        /**
         * Used only by the phone-contact branch. It stores a ContactPageCount holding just the
         * total, so the other fields take their defaults, and then clears the loading flag.
         */
        private fun onCountUpdated(
            callback: ContactsBoundaryCallback,
            loader: ContactTypeLoader,
            counts: LoanCounts
        ) {
            callback.pagedContactsHistory.putMeta(
                loader.contactType,
                ContactPageCount(counts.total)
            )
            loader.setLoading(false)
        }

        /**
         * The guard only covers loads already in flight, because setLoading(true) happens later,
         * inside loadContacts. The profile is fetched on every refresh before any query. If that
         * fetch fails, the error is logged and the flag stays false, so the next boundary event
         * tries again.
         */
        fun refresh(search: String) {
            if (loading) return
            profileProvider.loadCurrentProfile(false).subscribe({ onContactsUpdated(this, search, it) }, { logUtils.logError(it) })
        }
    }
}

/*
 * Gives each contact source its own paged list, network error stream and request status, all
 * driven by one shared search query. It also fetches recent contacts for an owner through Apollo
 * and refreshes a source. Each source's ContactsLiveData is created on first request and cached in
 * sourceStates, and each one maps queryLiveData to a repository search. Refresh subscriptions are
 * collected in disposables and cancelled in onCleared.
 */
package app.contacts

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.paging.PagedList
import app.contact.ProfileRepository
import app.contacts2.ContactsRepository
import app.contacts3.Contact as AbstractContact
import app.contacts3.PagedContactsResult
import unnamed.GetRecentContactsQuery
import app.network.ApiClient
import app.share.ContactsSource
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import com.ralmetia.GlobalApplication
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ContactsViewModel(app: Application) : AndroidViewModel(app) {

    @Inject
    lateinit var contactsRepository: ContactsRepository

    @Inject
    lateinit var snServiceProvider: ApiClient

    init {
        GlobalApplication.component.inject(this)
    }

    @Inject
    internal lateinit var profileRepository: ProfileRepository

    private val queryLiveData = MutableLiveData<String>()

    private val disposables = CompositeDisposable()
    private val sourceStates = mutableMapOf<ContactsSource, ContactsLiveData>()

    /**
     * Re-checks the map under the lock, so two callers racing on a miss receive the same instance.
     */
    @Synchronized
    private fun getOrCreateSourceState(source: ContactsSource): ContactsLiveData {
        return sourceStates[source] ?: run {
            // Every cached source maps the same query, so one search() call feeds all of them;
            // nothing is searched until a query is set.
            ContactsLiveData(pagedResults = queryLiveData.map {
                contactsRepository.search(source, it)
            }).also { sourceStates[source] = it }
        }
    }

    /**
     * The fast path reads the cache without the lock; only a miss goes through the synchronized
     * creator.
     */
    private fun getSourceState(source: ContactsSource): ContactsLiveData {
        return sourceStates[source] ?: getOrCreateSourceState(source)
    }

    /**
     * A null at any level of the response yields a null list instead of throwing.
     */
    private fun mapProspects(response: Response<GetRecentContactsQuery.Data>): List<AbstractContact>? =
            response.data
                    ?.recentContacts
                    ?.nodes
                    ?.map { AbstractContact.Prospect.mapper(it) }

    private fun mapClients(response: Response<GetRecentContactsQuery.Data>): List<AbstractContact>? =
            response.data
                    ?.recentContacts
                    ?.nodes
                    ?.map { AbstractContact.AppUser.mapper(it) }

    /**
     * Always returning true makes onErrorComplete swallow every error after printing it.
     */
    private fun logError(error: Throwable): Boolean {
        error.printStackTrace()
        return true
    }

    override fun onCleared() {
        disposables.dispose()
    }

    /**
     * Each switchMap follows the inner LiveData of the latest search result, so observers move to
     * the new result whenever the query changes.
     */
    class ContactsLiveData(pagedResults: LiveData<PagedContactsResult>) {
        val contacts: LiveData<PagedList<AbstractContact>> =
                pagedResults.switchMap { it.contacts }

        val networkErrors: LiveData<Throwable> =
                pagedResults.switchMap { it.networkErrors }

        val requestStatus: LiveData<Boolean> =
                pagedResults.switchMap { it.requestStatus }
    }

    fun getContacts(source: ContactsSource): LiveData<PagedList<AbstractContact>> =
            getSourceState(source).contacts

    fun getNetworkErrors(source: ContactsSource): LiveData<Throwable> =
            getSourceState(source).networkErrors

    fun getRequestStatus(source: ContactsSource): LiveData<Boolean> =
            getSourceState(source).requestStatus

    fun fetchOwnerContacts(source: ContactsSource?, ownerGuid: String, ownerType: String): Observable<List<AbstractContact>?>? {
        // Invalid input returns Observable.never(), which never emits or completes; an unsupported
        // source returns null instead.
        if (source == null || ownerGuid.isEmpty() || ownerType.isEmpty()) {
            return Observable.never()
        }
        // Matching ignores case, so "SERVICER" gives "ServicerProfile"; any other owner type is
        // sent as an empty string.
        val ownerTypeName = when {
            ownerType.equals("partner", ignoreCase = true) -> "Partner"
            ownerType.equals("servicer", ignoreCase = true) -> "ServicerProfile"
            else -> ""
        }
        return when (source) {
            ContactsSource.PROSPECTS ->
                Rx2Apollo.from(snServiceProvider.apolloClient.query(GetRecentContactsQuery(ownerGuid = ownerGuid, ownerType = ownerTypeName, contactType = "prospect")))
                        .map(this::mapProspects)
            // Clients and app users share the app_user query and the AppUser mapper.
            ContactsSource.CLIENTS, ContactsSource.APP_USERS ->
                Rx2Apollo.from(snServiceProvider.apolloClient.query(GetRecentContactsQuery(ownerGuid = ownerGuid, ownerType = ownerTypeName, contactType = "app_user")))
                        .map(this::mapClients)
            else -> null
        }
    }

    fun search(queryString: String) {
        queryLiveData.value = queryString
        contactsRepository.updateSearchQuery(queryString)
    }

    fun refresh(source: ContactsSource) {
        // Invalidates the source before clearing it. The clear runs its result on the main thread,
        // and its errors are only logged.
        contactsRepository.invalidateSource(source)
        disposables.add(contactsRepository.clearSource(source)
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorComplete(this::logError)
                .subscribe())
    }
}

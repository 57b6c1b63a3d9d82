/*
 * Refreshes two kinds of loan history, loans and loan apps, from the network and stores the
 * results in preferences, the paged meta stores and the caches. One SourceLoader is built per
 * HistorySource up front, and the public methods look it up and delegate to it, exposing its error
 * and loading LiveData. A load requests the source's data. Its handler stamps an update time,
 * records counts, clears the in-memory cache and writes the persistent caches, unless the user was
 * restricted when the loader was created. refreshIfStale reads those stamps to decide whether to
 * load again.
 */
package app.loans

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.cache.InMemoryLoanCache
import app.contacts2.ContactsCache
import app.contacts2.ContactsMetaStore
import app.contacts3.Contact
import app.contacts3.ContactId
import app.contacts3.ContactType
import app.core.UserPermissions
import livedata.LoanFlow
import app.loan.HistorySource
import app.loan.Loan
import app.loan.LoanAppsResponse
import app.loan.LoanListItem
import app.loan.LoanParticipant
import app.loan.LoanType
import app.loan.LoansResponse
import app.network.ApiClient
import app.paging.ContactPageCount
import app.paging.LoanCounts
import prefs.Preferences
import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.PrefKey
import io.reactivex.Completable

class HistoryRefresher(
    val pagedLoansHistory: LoansMetaStore,
    val pagedContactsHistory: ContactsMetaStore,
    val snServiceProvider: ApiClient,
    val cache: LoanCache,
    val contactsCache: ContactsCache,
    val userPermissions: UserPermissions,
    val inMemoryLoanCache: InMemoryLoanCache,
    val prefs: Preferences,
    private val app: GlobalApplication,
) {

    /**
     * Built once for every HistorySource value, so getValue in the getters always finds a loader,
     * and each source keeps its own loading flag and error stream.
     */
    private val sourceLoaders: Map<HistorySource, SourceLoader> = HistorySource.values().map {
        it to SourceLoader(it)
    }.toMap()

    fun getErrors(source: HistorySource): LiveData<Throwable> = sourceLoaders.getValue(source).errors

    fun getLoading(source: HistorySource): LiveData<Boolean> = sourceLoaders.getValue(source).loadingState

    fun load(source: HistorySource) {
        sourceLoaders[source]?.load()
    }

    /**
     * Loads only when the source is stale and the network is available; otherwise nothing happens
     * and the cached data is left as it is.
     */
    fun refreshIfStale(source: HistorySource) {
        val isStale = when(source) {
            HistorySource.LOANS -> isLoansStale()
            HistorySource.LOAN_APPS -> isLoanAppsStale()
        }
        if (isStale && app.isNetworkAvailable()) {
            load(source)
        }
    }

    /**
     * Stale when the stored stamp is older than CACHE_PERIOD_MS. For example, a stamp taken 9
     * hours ago is below now minus 8 hours, so this returns true; a stamp taken 2 hours ago
     * returns false.
     */
    private fun isLoanAppsStale(): Boolean {
        val lastPublicOffer = prefs.getLong(PrefKey.LAST_LOAN_APPS_UPDATE)
        return lastPublicOffer < System.currentTimeMillis() - CACHE_PERIOD_MS
    }

    private fun isLoansStale(): Boolean {
        val lastPublicOffer = prefs.getLong(PrefKey.LAST_LOANS_UPDATE)
        return lastPublicOffer < System.currentTimeMillis() - CACHE_PERIOD_MS
    }

    private inner class SourceLoader(val historySource: HistorySource) {
        /**
         * Read once, when the loader is created during construction, so both handlers use this
         * value for every later load.
         */
        private val restricted = userPermissions.isRestricted()
        private val errorSubject = LoanFlow<Throwable>()
        private var loading = false

        val errors: LiveData<Throwable> get() = errorSubject

        private val loadingData = MutableLiveData<Boolean>()

        val loadingState: LiveData<Boolean> get() = loadingData

        /**
         * The id joins the loan id, the flag and the participant id: loan "L1", true and
         * participant "p7" give "L1truep7", so a participant's lender and borrower offers get
         * different ids. Borrower offers use the primary contact and lender offers the secondary
         * one. A missing contact, or one with a linkedId, yields null.
         */
        private fun buildOffer(participant: LoanParticipant, isBorrower: Boolean, loan: Loan): Contact.Offer? {
            val contactId = ContactId(ContactType.BORROWER, "${loan.loanId.value}$isBorrower${participant.id}")
            return if (isBorrower && participant.primaryContact != null && participant.primaryContact.linkedId == null) {
                Contact.Offer(contactId, isBorrower, participant.primaryContact)
            } else if (!isBorrower && participant.secondaryContact != null && participant.secondaryContact.linkedId == null) {
                Contact.Offer(contactId, isBorrower, participant.secondaryContact)
            } else {
                null
            }
        }

        private fun onFinished() {
            setLoading(false)
        }

        /**
         * Clears the loading flag first so that a later load is allowed again, then posts the
         * error to observers.
         */
        private fun onFailed(e: Throwable) {
            setLoading(false)
            e.printStackTrace()
            errorSubject.postValue(e)
        }

        private fun loadLoanApps(): Completable {
            // Without this permission the load completes at once, with nothing fetched or cached.
            if (!userPermissions.hasPermission("user_has_loan_app_access")) {
                return Completable.complete()
            }
            return snServiceProvider.snService
                .requestLoanApps().flatMapCompletable { handleLoanAppsResponse(it) }
        }

        private val items = MutableLiveData<List<LoanListItem>>()

        private fun handleLoanAppsResponse(loanAppResponse: LoanAppsResponse): Completable {
            // The stamp, the counts and the cache clearing run as soon as the response arrives;
            // the returned Completable is the write of the new loan apps.
            return if (!restricted) {
                prefs.putLong(PrefKey.LAST_LOAN_APPS_UPDATE, System.currentTimeMillis())
                pagedLoansHistory.saveMeta(HistorySource.LOAN_APPS, LoanCounts.fromList(loanAppResponse.loanApps))
                inMemoryLoanCache.clear()
                cache.clear(LoanType.LOAN_APP)
                cache.putLoanApps(loanAppResponse.loanApps)
            } else {
                Completable.complete()
            }
        }

        private fun loadLoans(): Completable {
            return snServiceProvider.snService.getLoans().flatMapCompletable { handleLoansResponse(it) }
        }

        private fun handleLoansResponse(loansResponse: LoansResponse): Completable {
            // Posted for restricted users too, because it runs before the restricted check.
            items.postValue(loansResponse.listItems)
            return if (!restricted) {
                prefs.putLong(PrefKey.LAST_LOANS_UPDATE, System.currentTimeMillis())
                prefs.saveLoans(loansResponse.loans)
                // Other loans come first, then the user's own loans. The contact page count below
                // is the number of offers, which can differ from the loan count saved just above.
                val concat = toLoanItems(loansResponse.otherLoans) + toLoanItems(loansResponse.loans)
                pagedLoansHistory.saveMeta(
                    HistorySource.LOANS,
                    LoanCounts.fromCount(loansResponse.loans.size + loansResponse.otherLoans.size)
                )
                pagedContactsHistory.putMeta(ContactType.BORROWER, ContactPageCount(concat.size))
                inMemoryLoanCache.clear()

                // Completes once both the contacts save and the loan cache write complete, and
                // fails if either of them fails.
                Completable.merge(
                    listOf(
                        contactsCache.saveContacts(ContactType.BORROWER, concat),
                        cache.putLoans(loansResponse),
                    )
                )
            } else {
                Completable.complete()
            }
        }

        private fun toLoanItems(current: List<Loan>): List<Contact> {
            val items1 = mutableListOf<Contact>()
            current.forEach { l ->
                val items = mutableListOf<Contact>()
                // For each participant the lender offer is added before the borrower offer. Nulls
                // are dropped, so a participant adds zero, one or two contacts.
                l.participants.forEach { p ->
                    val lender = buildOffer(p, false, l)
                    val borrower = buildOffer(p, true, l)
                    items.addAll(listOfNotNull(lender, borrower))
                }

                items1.addAll(items)
            }

            return items1
        }

        fun load() {
            // Ignores the call while a previous load has not finished; onFinished or onFailed
            // resets the flag.
            if (loading) return
            setLoading(true)
            when(historySource) {
                HistorySource.LOANS -> loadLoans()
                HistorySource.LOAN_APPS -> loadLoanApps()
            }
                .subscribe({ onFinished() }, { onFailed(it) })
        }

        fun setLoading(loading : Boolean) {
            this.loading = loading
            // postValue lets this run off the main thread; observers receive the value later on
            // the main thread.
            loadingData.postValue(loading)
        }
    }

    companion object {
        // Cached history is considered stale after 8 hours
        private const val CACHE_PERIOD_MS = 28800000L
    }
}

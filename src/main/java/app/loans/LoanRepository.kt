/*
 * Loans are fetched by id type from the backend and written to a disk cache and an in-memory
 * cache. getLoan reads memory, then disk, then the backend, and stops at the first that has the
 * loan. Memory, disk and loan-app forms are shared state here: removeLoan and clearAll empty each
 * of them so no stale copy is left behind.
 */
package app.loans

import androidx.lifecycle.LiveData
import app.cache.InMemoryFormCache
import app.cache.InMemoryLoanCache
import app.loan.AbstractLoan
import app.loan.HistorySource
import app.loan.Loan
import app.loan.LoanApp
import app.loan.LoanId
import app.loan.LoanType
import app.network.ApiClient
import prefs.Preferences
import com.ralmetia.GlobalApplication
import io.reactivex.Completable
import io.reactivex.Maybe

class LoanRepository(
    internal val app: GlobalApplication,
    internal val prefs: Preferences,
    private val cache: LoanCache,
    internal val inMemoryLoanCache: InMemoryLoanCache,
    private val inMemoryFormCache: InMemoryFormCache,
    private val pagedLoansHistory: LoansMetaStore,
    private val snServiceProvider: ApiClient,
    loansPuller: HistoryRefresher,
) {
    private val loans: MutableMap<String, Loan> = mutableMapOf()

    /**
     * The `when` covers all three LoanType values, so each id type is sent to its own backend
     * request.
     */
    fun loadLoan(id: LoanId): Maybe<out AbstractLoan> {
        return when (id.type) {
            LoanType.LOAN -> loadLoanFromService(id)
            LoanType.REMOTE_LOAN -> loadRemoteLoanFromService(id)
            LoanType.LOAN_APP -> loadLoanAppFromService(id)
        }
    }

    /**
     * The loan is inserted on disk first, and what the insert emits is then put in memory, so both
     * caches hold the same object.
     */
    private fun loadLoanFromService(id: LoanId): Maybe<Loan.Local> {
        return snServiceProvider.snService
            .getLoan(id.guid)
            .flatMap(cache::insert)
            .doOnSuccess(inMemoryLoanCache::store)
    }

    private fun loadRemoteLoanFromService(id: LoanId): Maybe<Loan.Remote> {
        return snServiceProvider.snService
            .getRemoteLoan(id.guid)
            .flatMap(cache::insert)
            .doOnSuccess(inMemoryLoanCache::store)
    }

    /**
     * Each response has its form and loan app stored in memory. Only cacheable loan apps are also
     * written to disk; others pass through unchanged.
     */
    fun loadLoanAppFromService(id: LoanId?): Maybe<LoanApp> {
        return snServiceProvider.snService
            .requestLoanApp(id?.guid.orEmpty())
            .doOnSuccess {
                inMemoryFormCache.put(it.loanApp.loanId.guid, it.form)
                inMemoryLoanCache.store(it.loanApp)
            }
            .map { it.loanApp }
            .flatMap { if (it.isCacheable) cache.insert(it) else Maybe.just(it) }
    }

    /**
     * The loan from memory, then disk, then the backend, whichever has it first. With
     * [forceReload] set while a network is available, the memory and disk copies are skipped; a
     * disk hit is kept in memory. A null id names no loan: the Maybe completes empty.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : AbstractLoan> getLoan(id: LoanId?, forceReload: Boolean): Maybe<T> {
        if (id == null) return Maybe.empty()
        // A null lookup completes this Maybe empty, so concat moves on to the disk source.
        val memory = Maybe.fromCallable<AbstractLoan> { inMemoryLoanCache.lookup(id.guid) }
            .filter(StaleLoanPredicate<AbstractLoan>(forceReload, this))
        // Starting from just(id) and filtering it means cache::getLoan is never called when a
        // forced reload is online.
        val disk = Maybe.just(id)
            .filter(ActiveLoanPredicate<LoanId>(forceReload, this))
            .flatMap(cache::getLoan)
            .doOnSuccess(inMemoryLoanCache::store)
        // concat subscribes to each source only after the one before it completes empty, and
        // firstElement keeps the first loan found.
        return Maybe.concat<AbstractLoan>(memory, disk, loadLoan(id))
            .firstElement()
            .map { it as T }
            // Looked up off the main thread; callers get the loan on the main thread.
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * The memory entries are removed as soon as this is called, but the disk delete runs only when
     * the returned Completable is subscribed.
     */
    fun removeLoan(id: LoanId): Completable {
        inMemoryLoanCache.remove(id.guid)
        inMemoryFormCache.remove(id.guid)
        return cache.delete(id)
    }

    fun clearAll() {
        inMemoryLoanCache.clear()
        inMemoryFormCache.clear()
        // Paging meta is cleared for every HistorySource, one key at a time.
        HistorySource.values().forEach {
            pagedLoansHistory.clearMeta(it)
        }
        cache.clear()
    }

    fun getLoanCache(): LoanCache {
        return cache
    }

    /**
     * Memory is updated only after the disk insert succeeds, with the value the insert emits.
     */
    fun <T : AbstractLoan> saveLoan(loan: T): Maybe<T> {
        return cache.insert(loan)
            .doOnSuccess { inMemoryLoanCache.store(it) }
    }

    fun searchLoanApps(query: String): LiveData<List<LoanApp>> {
        return cache.queryLoanApps(query)
    }

    fun searchLoans(query: String): LiveData<List<Loan>> {
        return cache.queryLoans(query)
    }

    companion object
}

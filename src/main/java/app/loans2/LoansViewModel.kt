/*
 * Builds searchable, filtered lists of loans and loan applications. Search text from
 * setQueryString and each list's filter set are merged into a Query, and each Query starts a fresh
 * repository search whose results are filtered on a background dispatcher. Every filtered result
 * also posts a count label to that source's search LiveData, which getSearchFor returns. Errors
 * and loading state come from the history refresher, and setSourceActive either loads a source or
 * refreshes it when stale.
 */
package app.loans2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.documents.FilterService
import app.documents.FiltersCache
import app.documents.LoanFiltersRepository
import app.livedata.asTransformedLiveData
import app.loan.Filter2 as Filter
import app.loan.HistorySource
import app.loan.Loan
import app.loan.LoanApp
import app.loans.HistoryRefresher
import app.loans.LoanAppsRepository
import app.loans.LoanRepository
import app.util.LiveDataUtils
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class LoansViewModel(app: Application) : SNBaseViewModel(app) {

    @javax.inject.Inject lateinit var loanAppsCache: LoanAppsRepository
    @javax.inject.Inject lateinit var loansRepo: LoanRepository
    @javax.inject.Inject lateinit var loansPuller: HistoryRefresher

    @javax.inject.Inject lateinit var filterService: FilterService
    @javax.inject.Inject lateinit var filtersCache: FiltersCache
    @javax.inject.Inject lateinit var filtersRepo: LoanFiltersRepository

    /**
     * Combined with Dispatchers.Main in coroutineContext, so one failing child coroutine does not
     * cancel the others.
     */
    private val job = SupervisorJob()

    /**
     * The filter map goes with the search term, so a search result is always filtered by the
     * filter set that was current when the search started.
     */
    private data class Query(val searchTerm: String, val filters: Map<String, Filter>)

    private val queryString = MutableLiveData<String>()
    private val loanAppsSearch = MutableLiveData<String>()
    private val loansSearch = MutableLiveData<String>()

    // Emits a new query whenever either the search text or the stored filters change
    private val loansQuery by lazy {
        MediatorLiveData<Query>().apply {
            // A text change reads the loan filters from the cache. A filter change reuses the
            // current text, or "" before any text is posted.
            val searched = queryString.map { search ->
                Query(search, filtersCache.getLoanFilters())
            }
            val registered = filtersRepo.loanFiltersLiveData.map { filters ->
                Query(queryString.value ?: "", filters)
            }
            addSource(searched) {
                LiveDataUtils.setValue(this, it)
            }
            addSource(registered) {
                LiveDataUtils.setValue(this, it)
            }
        }
    }

    /**
     * Works like loansQuery, but with the loan application filters.
     */
    private val loanAppsQuery by lazy {
        MediatorLiveData<Query>().apply {
            val searched = queryString.map { search ->
                Query(search, filtersCache.getLoanAppFilters())
            }
            val registered = filtersRepo.loanAppFiltersLiveData.map { filters ->
                Query(queryString.value ?: "", filters)
            }
            addSource(searched) {
                LiveDataUtils.setValue(this, it)
            }
            addSource(registered) {
                LiveDataUtils.setValue(this, it)
            }
        }
    }

    val loansLiveData by lazy {
        // switchMap drops the previous search when a new Query arrives, so results from an older
        // search never reach observers.
        loansQuery.switchMap { query ->
            loansRepo.searchLoans(query.searchTerm)
                    .asTransformedLiveData(viewModelScope) { loans -> transformLoans(loans, query) }
        }
    }

    val loanAppsLiveData by lazy {
        loanAppsQuery.switchMap { query ->
            loansRepo.searchLoanApps(query.searchTerm)
                    .asTransformedLiveData(viewModelScope) { apps -> transformLoanApps(apps, query) }
        }
    }

    private suspend fun transformLoanApps(list: List<LoanApp>, query: Query): List<LoanApp> {
        // Filtering runs off the main thread, which is why the label is sent with postValue.
        return withContext(Dispatchers.Default) {
            // An empty search result calls setSourceActive with false, which asks the refresher to
            // refresh LOAN_APPS if its data is stale.
            if (list.isNullOrEmpty()) setSourceActive(HistorySource.LOAN_APPS, false)
            filterService.filter(list, query.filters).also {
                // The label gets the filtered count, for example " (3)" when three applications
                // pass the filters.
                loanAppsSearch.postValue(getString(HistorySource.LOAN_APPS.labelResId) + " (${it.size})")
            }
        }
    }

    private suspend fun transformLoans(list: List<Loan>, query: Query): List<Loan> {
        return withContext(Dispatchers.Default) {
            if (list.isNullOrEmpty()) setSourceActive(HistorySource.LOANS, false)
            filterService.filter(list, query.filters).also {
                loansSearch.postValue(getString(HistorySource.LOANS.labelResId) + " (${it.size})")
            }
        }
    }

    init {
        // Each label starts without a count until the first filtered result arrives.
        LiveDataUtils.setValue(loanAppsSearch, getString(HistorySource.LOAN_APPS.labelResId))
        LiveDataUtils.setValue(loansSearch, getString(HistorySource.LOANS.labelResId))
        // The injected fields become usable only from here on, and the lazy queries and the
        // delegating getters all depend on them.
        GlobalApplication.component.inject(this)
    }

    fun getErrors(source: HistorySource): LiveData<Throwable> = loansPuller.getErrors(source)
    fun getLoadingState(source: HistorySource): LiveData<Boolean> = loansPuller.getLoading(source)
    fun getSearchFor(source: HistorySource): LiveData<String> = when (source) {
        HistorySource.LOANS -> {
            loansSearch
        }
        HistorySource.LOAN_APPS -> {
            loanAppsSearch
        }
    }

    fun setQueryString(queryString: String) {
        // postValue can be called from any thread. Several quick posts may collapse into only the
        // last value.
        this.queryString.postValue(queryString)
    }

    fun setSourceActive(source: HistorySource, active: Boolean) {
        // true starts a load. false only refreshes the source if its data is stale.
        if (active) {
            loansPuller.load(source)
        } else {
            loansPuller.refreshIfStale(source)
        }
    }

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main
}

package app.documents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.SessionStorage
import app.loan.CustomLoanFilterWrapper
import app.loan.CustomLoanFiltersResponse
import app.loan.Filter2
import app.loan.HistorySource
import app.loan.model.LoanFilterInput
import app.loan.model.LoanSortInput
import app.loan.model.SortDirection
import app.network.ApiClient
import com.apollographql.apollo.api.Input
import com.ralmetia.GlobalApplication
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import prefs.Preferences

/**
 * The filters of the loan history: the sections the account defines for each list (GET
 * custom_loan_filters, held after the first answer) and the user's choices per list, kept by
 * [filtersCache] and published as live data. The paged loan query's filter and sort inputs are
 * built from the loans list's choices. Choices change on the main thread.
 */
class LoanFiltersRepository(
    private val application: GlobalApplication,
    private val sessionStorage: SessionStorage,
    private val preferences: Preferences,
    private val filtersCache: FiltersCache,
    private val apiClient: ApiClient
) {
    @Volatile
    private var response: CustomLoanFiltersResponse? = null

    private val choices = HistorySource.entries.associateWith { MutableLiveData(filtersCache.get(it)) }

    val loanFiltersLiveData: LiveData<Map<String, Filter2>> get() = getFilters(HistorySource.LOANS)

    val loanAppFiltersLiveData: LiveData<Map<String, Filter2>> get() = getFilters(HistorySource.LOAN_APPS)

    /** The loans list's choices that the account's sections still offer, after each fetch. */
    val validFilters: LiveData<Map<String, Filter2>> get() = loanFiltersLiveData

    fun getFilters(source: HistorySource): LiveData<Map<String, Filter2>> = choices.getValue(source)

    /** The account's sections for [source]'s list, once they are fetched. */
    fun findWrapper(source: HistorySource): CustomLoanFilterWrapper? = response?.forSource(source)

    /** The account's sections, from memory or the backend. */
    fun loadFilters(): Maybe<CustomLoanFiltersResponse> =
        response?.let { Maybe.just(it) } ?: apiClient.snService.getCustomLoanFilters()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { onFetched(it) }

    /** Fetches the account's sections again and drops the choices they no longer offer. */
    fun fetchFilters(): Completable {
        response = null
        return loadFilters().ignoreElement()
    }

    /** Stores [value] as [source]'s choice for [key] and gives back all of that list's choices. */
    fun setFilter(source: HistorySource, key: String, value: Filter2): Map<String, Filter2> =
        update(source, getFilters(source).value.orEmpty() + (key to value))

    fun removeFilter(source: HistorySource, key: String): Map<String, Filter2> =
        update(source, getFilters(source).value.orEmpty() - key)

    /** Whether the loans list has a choice that narrows it. */
    fun hasFilters(): Boolean = getFilters(HistorySource.LOANS).value.orEmpty().values.any {
        when (it) {
            is Filter2.BoolFilter -> it.firstChecked != it.secondChecked
            is Filter2.MilestoneFilter -> it.selections.containsValue(true)
            is Filter2.FolderFilter -> it.selections.containsValue(true)
            is Filter2.SortingFilter -> false
        }
    }

    /**
     * The loans list's choices as the loan query's filter: the checked milestones and folders, and
     * "connected" when only one of the two-way choice's sides is checked (the first is connected).
     */
    fun loadFilterInput(): LoanFilterInput {
        val filters = getFilters(HistorySource.LOANS).value.orEmpty().values
        val milestones = filters.filterIsInstance<Filter2.MilestoneFilter>().flatMap { checked(it.selections) }
        val folders = filters.filterIsInstance<Filter2.FolderFilter>().flatMap { checked(it.selections) }
        val connected = filters.filterIsInstance<Filter2.BoolFilter>()
            .firstOrNull { it.firstChecked != it.secondChecked }?.firstChecked
        return LoanFilterInput(
            milestones = if (milestones.isEmpty()) Input.absent() else Input.optional(milestones),
            folders = if (folders.isEmpty()) Input.absent() else Input.optional(folders),
            isConnected = connected?.let { Input.optional(it) } ?: Input.absent()
        )
    }

    /** The loans list's order: by creation, newest first unless "Ascending" is chosen. */
    fun sortInput(): LoanSortInput {
        val sorting = getFilters(HistorySource.LOANS).value?.get(SORTING_KEY) as? Filter2.SortingFilter
        val direction = if (sorting?.selected == "Ascending") SortDirection.ASC else SortDirection.DESC
        return LoanSortInput(field = Input.optional("created_at"), direction = Input.optional(direction))
    }

    private fun checked(selections: Map<String, Boolean>): List<String> = selections.filterValues { it }.keys.toList()

    private fun update(source: HistorySource, filters: Map<String, Filter2>): Map<String, Filter2> {
        filtersCache.put(source, filters)
        choices.getValue(source).value = filters
        return filters
    }

    /** Keeps the answer and, per list, only the choices whose key one of its sections offers. */
    private fun onFetched(answer: CustomLoanFiltersResponse) {
        response = answer
        for (source in HistorySource.entries) {
            val wrapper = answer.forSource(source) ?: continue
            val offered = (wrapper.sortingOptions + wrapper.filteringOptions).flatMap { section -> section.filters.map { it.key } }.toSet()
            val current = filtersCache.get(source)
            val kept = current.filterKeys { it == SORTING_KEY || it in offered }
            // Only a change is published: the loans list refetches on each published choice.
            if (kept != current) update(source, kept)
        }
    }

    private companion object {
        const val SORTING_KEY = "ASCENDING_DESCENDING"
    }
}

/*
 * Exposes a paged stream of loans and a server-side count of the loans that match the current
 * search and stored filters. The pager builds each new PaginatedLoansSource from the search text
 * current at that moment. fetchFilteredTotal separately runs a count query with the same account,
 * filters and search text, and posts the total.
 */
package app.loans2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.documents.LoanFiltersRepository
import app.loan.Loan
import app.loan.model.LoanFilterInput
import app.loans.PaginatedLoansSource
import app.network2.awaitApolloResponse
import com.apollographql.apollo.api.Input
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import kotlinx.coroutines.flow.Flow
import unnamed.FilteredLoanCountQuery

class PaginatedLoansViewModel(app: Application) : SNBaseViewModel(app) {

    companion object {

        /**
         * These are the fields the count query matches the search text against.
         */
        val SEARCH_FIELDS = listOf("loanNumber", "borrower", "borrowerEmail")
    }

    @javax.inject.Inject lateinit var loanFiltersRepo: LoanFiltersRepository

    /**
     * Starts at 0. If a response has no data, null is posted.
     */
    private val totalCountMutable = MutableLiveData(0)
    val totalCount: LiveData<Int> = totalCountMutable

    private val searchMutable = MutableLiveData<String>()
    val search: LiveData<String> = searchMutable

    var pagingFlow: Flow<PagingData<Loan>>
        private set

    init {
        GlobalApplication.component.inject(this)
        // The account is resolved once; each new paging source reads the current search text
        val userAccountId = userPermissions.currentUser().accountGuid.ifBlank { null }
        pagingFlow = Pager(
            PagingConfig(
                20
            )
        ) {
            // Runs each time the pager needs a new source, so a changed search applies only from
            // the next source on.
            PaginatedLoansSource(
                viewModelScope,
                snServiceProvider,
                loanFiltersRepo,
                userAccountId,
                searchMutable.value ?: ""
            )
        }.flow.cachedIn(viewModelScope)
    }


    fun setSearch(search: String) {
        // The new text is applied asynchronously, so a count fetched right after this call can
        // still read the previous text.
        searchMutable.postValue(search)
    }

    fun fetchFilteredTotal() {

        val userAccountId = userPermissions.currentUser().accountGuid.ifBlank { null }

        // With a blank account id no query is sent, and the total keeps its last value.
        if (userAccountId != null) {
            baseTryLaunch {

                // When no filters are stored, an empty LoanFilterInput is sent.
                val filters = if (!loanFiltersRepo.hasFilters()) LoanFilterInput() else loanFiltersRepo.loadFilterInput()
                val call = snServiceProvider.apolloClient.query(
                    FilteredLoanCountQuery(
                        accountId = Input.optional(userAccountId),
                        filter = Input.optional(filters),
                        search = Input.optional(searchMutable.value ?: ""),
                        searchFields = Input.optional(SEARCH_FIELDS)
                    )
                )
                val response = call.awaitApolloResponse()
                totalCountMutable.postValue(response.data?.loanCount?.totalCount)
            }
        }
    }
}

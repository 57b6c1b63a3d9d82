/*
 * Loan summaries are loaded for the Paging library from a GraphQL query, one cursor-based page of
 * 20 at a time. Each load reads the current filters and sort from loanFiltersRepo. It builds the
 * next ContactPageCount key from the server's page info. The work runs through
 * tryAsyncWithDefaults, whose second lambda builds a LoadResult.Error.
 */
package app.loans

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.documents.LoanFiltersRepository
import app.graphql.LoansQuery
import app.loan.Loan
import app.loan.model.LoanFilterInput
import app.paging.ContactPageCount
import app.network.ApiClient
import app.sources.LoanAddSource
import app.util.tryAsyncWithDefaults
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import kotlinx.coroutines.CoroutineScope

class PaginatedLoansSource(
    private val coroutineScope: CoroutineScope,
    private val snServiceProvider: ApiClient,
    private val loanFiltersRepo: LoanFiltersRepository,
    private val accountId: String?,
    private val searchQuery: String
) : PagingSource<ContactPageCount, Loan>() {

    /** A refresh starts again from the first page: a page is reached only through its cursor. */
    override fun getRefreshKey(state: PagingState<ContactPageCount, Loan>): ContactPageCount? = null

    override suspend fun load(params: LoadParams<ContactPageCount>): LoadResult<ContactPageCount, Loan> {
        return tryAsyncWithDefaults(coroutineScope, coroutineScope.coroutineContext, {
            // The first load has a null key, so it sends no cursor and has no page number.
            val cursor = params.key?.cursor
            val pageOffset = params.key?.page

            // With no filters set, an empty LoanFilterInput is sent.
            val filter = if (loanFiltersRepo.hasFilters()) loanFiltersRepo.loadFilterInput() else LoanFilterInput()

            val response =
                snServiceProvider.apolloClient
                    .query(
                        LoansQuery(
                            accountIds = Input.optional(accountId),
                            filter = Input.optional(filter),
                            sort = Input.optional(loanFiltersRepo.sortInput()),
                            search = Input.optional(searchQuery),
                            addSource = Input.optional(LoanAddSource.current()),
                            nextCursor = Input.optional(cursor),
                            pageSize = Input.optional(20)
                        )
                    )
                    .await()
            // Null edges are dropped. A response without data gives null here, which becomes an
            // empty page below.
            val records =
                response.data?.loans?.edges?.filterNotNull()?.map { Loan.Summary.deserializer().invoke(it.node.json) }

            val totalCount = response.data?.loans?.totalCount
            val cursorNext = response.data?.loans?.pageInfo?.endCursor
            // A missing hasNextPage counts as false, which ends paging.
            val hasNextPage = response.data?.loans?.pageInfo?.hasNextPage == true

            // A next key is only offered when the server reports another page
            val nextKey = if (hasNextPage) {
                // The page number counts up from the current key: a null page on the first load
                // gives 1, and page 2 gives 3. A missing end cursor is stored as "".
                ContactPageCount(
                    totalCount = totalCount ?: 0,
                    cursor = cursorNext ?: "",
                    pageSize = 20,
                    hasNextPage = hasNextPage,
                    page = pageOffset?.plus(1) ?: 1
                )
            } else {
                null
            }

            LoadResult.Page<ContactPageCount, Loan>(
                data = records ?: emptyList(),
                prevKey = params.key,
                nextKey = nextKey
            )
        }, { LoadResult.Error<ContactPageCount, Loan>(it) }).await()
    }
}

package app.documents

import app.loan.Assignment
import app.loan.DocumentLinkResult
import app.network.ApiClient
import cache.DataCache
import com.ralmetia.GlobalApplication
import com.ralmetia.scanner.utils.ScannerUtils
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The user's assignments and the links that open their documents. The incomplete assignments
 * are kept in the [DataCache] and fetched again only when asked to refresh or not cached yet.
 */
class AssignmentProvider(
    private val application: GlobalApplication,
    private val apiClient: ApiClient,
    private val dataCache: DataCache,
    private val scanner: ScannerUtils
) {

    /** The incomplete assignments: from the cache unless [forceRefresh] or none cached yet. */
    fun getAssignments(forceRefresh: Boolean = false): Single<List<Assignment>> {
        val cached = dataCache.get<List<Assignment>>(ASSIGNMENTS_KEY)
        if (!forceRefresh && cached != null) {
            return Single.just(cached)
        }
        return apiClient.snService.getIncompleteAssignments()
            .map { it.assignments }
            .toSingle(emptyList())
            .doOnSuccess { dataCache.put(ASSIGNMENTS_KEY, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /** Where the assignment's document opens (its url, provider and whether a second factor is needed). */
    fun getDocumentLink(assignment: Assignment): Maybe<DocumentLinkResult> =
        apiClient.snService.getAssignmentRedirect(assignment.guid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    private companion object {
        const val ASSIGNMENTS_KEY = "incomplete_assignments"
    }
}

package documents

import app.loan.docs.FolderSelection
import app.network.ApiClient
import io.reactivex.Observable

/**
 * The document names the backend recommends for uploads (with the scan filter that suits each),
 * held after the first answer; force asks the backend again.
 */
class DocRecommendationProvider(private val apiClient: ApiClient) {

    @Volatile
    private var recommendations: List<FolderSelection>? = null

    fun loadRecommendations(force: Boolean = false): Observable<List<FolderSelection>> {
        val held = recommendations
        if (!force && held != null) return Observable.just(held)
        return apiClient.snService.getDocRecommendations()
            .map { it.recommendations }
            .doOnSuccess { recommendations = it }
            .toObservable()
    }
}

package glossary

import app.network.ApiClient
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The glossary, loaded once from the backend and kept in memory; a refresh loads it again. Terms
 * come sorted alphabetically, ignoring case.
 */
class GlossaryUtils(private val apiClient: ApiClient) {

    private var cached: List<GlossaryTerm>? = null

    fun getGlossary(isRefresh: Boolean): Single<List<GlossaryTerm>> {
        val terms = cached
        if (!isRefresh && terms != null) return Single.just(terms)
        return apiClient.snService.getGlossaryTerms()
            .map { response -> response.terms.sortedBy { it.term.lowercase() } }
            .toSingle(emptyList())
            .doOnSuccess { cached = it }
            .observeOn(AndroidSchedulers.mainThread())
    }
}

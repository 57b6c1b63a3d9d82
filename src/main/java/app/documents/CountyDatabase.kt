package app.documents

import app.core.SessionStorage
import app.loan.County
import app.loan.CountyLimitsRequest
import app.network.ApiClient
import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.PrefKey
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import prefs.Preferences

/**
 * The US counties with their loan limits, fetched from the backend once per signed-in user and
 * then kept in memory (a new user fetches them again).
 */
class CountyDatabase(
    private val application: GlobalApplication,
    private val preferences: Preferences,
    private val sessionStorage: SessionStorage,
    private val apiClient: ApiClient
) {
    private var counties: List<County>? = null
    private var loadedFor: String? = null

    /** Every county, read on the io scheduler and delivered on the main thread. */
    fun loadCounties(): Single<List<County>> {
        val user = sessionStorage.getString("token")
        val known = counties
        if (known != null && loadedFor == user) return Single.just(known)
        return apiClient.snService.getCountyLimits(CountyLimitsRequest())
            .map { it.counties }
            .toSingle(emptyList())
            .doOnSuccess { counties = it; loadedFor = user }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /** Fetches the counties again, replacing the ones held. */
    fun updateCounties(): Single<List<County>> {
        counties = null
        return loadCounties()
    }

    /**
     * The county of that name in that state (state name or abbreviation, any letter case); with no
     * county given, the one last chosen (saved in preferences). Completes empty when none matches.
     */
    fun findCounty(county: String?, state: String?): Maybe<County> {
        val name = county ?: preferences[PrefKey.COUNTY] ?: return Maybe.empty()
        val stateName = (if (county != null) state else preferences[PrefKey.STATE]).orEmpty()
        return loadCounties().flatMapMaybe { all ->
            val found = all.firstOrNull {
                it.countyName().equals(name, true) && (stateName.isEmpty() ||
                    it.stateName().equals(stateName, true) || it.stateAbbreviation().equals(stateName, true))
            }
            if (found == null) Maybe.empty() else Maybe.just(found)
        }
    }

    /** The names of the states the counties lie in, each once, in alphabetical order. */
    fun loadStates(): Single<List<String>> =
        loadCounties().map { all -> all.map { it.stateName() }.distinct().sorted() }
}

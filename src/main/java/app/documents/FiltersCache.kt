package app.documents

import app.loan.Filter2
import app.loan.HistorySource
import org.json.JSONObject
import prefs.Preferences

/**
 * The user's filter choices for each list of the loan history ([HistorySource]), kept in prefs as
 * JSON (filter key to filter) so they outlive the app.
 */
class FiltersCache(private val prefs: Preferences) {

    private enum class FilterKey { HISTORY_FILTERS }

    /** The choices for [source]'s list; none when nothing is stored or the stored text is unreadable. */
    fun get(source: HistorySource): Map<String, Filter2> {
        val text = prefs.getString(FilterKey.HISTORY_FILTERS, source.key) ?: return emptyMap()
        return try {
            val json = JSONObject(text)
            json.keys().asSequence().associateWith { Filter2.jsonParser(json.getJSONObject(it)) }
        } catch (e: org.json.JSONException) {
            emptyMap()
        }
    }

    fun put(source: HistorySource, filters: Map<String, Filter2>) {
        prefs.putString(FilterKey.HISTORY_FILTERS, source.key, JSONObject(filters.mapValues { it.value.toMap() }).toString())
    }

    fun getLoanFilters(): Map<String, Filter2> = get(HistorySource.LOANS)

    fun getLoanAppFilters(): Map<String, Filter2> = get(HistorySource.LOAN_APPS)
}

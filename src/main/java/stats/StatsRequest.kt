package stats

import app.network.RetrofitConverters

/** The body of POST /stats/collect: the stat payloads to record. */
data class StatsRequest(val stats: List<Map<String, Any?>>) {
    companion object {
        val converter = RetrofitConverters.requestConverter<StatsRequest> { mapOf("stats" to it.stats) }
    }
}

package models

import com.apollographql.apollo.api.Response
import org.json.JSONObject
import unnamed.AppraisalPagedEventsQuery

/**
 * One event in an appraisal's history; url is set when the event has a document to view, and
 * requestGuid when the event is a pending request that can be cancelled.
 */
data class AppraisalHistoryEvent(
    val id: String,
    val title: String,
    val date: String,
    val url: String,
    val hasPdf: Boolean,
    var isRead: Boolean,
    val requestGuid: String = ""
)

/**
 * An appraisal's history events as far as they are loaded, with the cursor of the next page.
 */
class Appraisal(
    val id: String,
    events: List<AppraisalHistoryEvent>,
    val hasMore: Boolean,
    val nextPage: String
) {
    var events: List<AppraisalHistoryEvent> = events
        private set

    /** Appends the given events that are not loaded yet (by id), keeping their order. */
    fun addItems(items: List<AppraisalHistoryEvent>) {
        val known = events.map { it.id }.toHashSet()
        events = events + items.filter { known.add(it.id) }
    }

    /** The appraisal as a JSON-ready map, with the keys [fromJson] reads. */
    val details: Map<String, Any?>
        get() = mapOf(
            "id" to id,
            "events" to events.map {
                mapOf("id" to it.id, "title" to it.title, "date" to it.date, "url" to it.url, "has_pdf" to it.hasPdf, "read" to it.isRead, "request_guid" to it.requestGuid)
            },
            "has_more" to hasMore,
            "next_page" to nextPage
        )

    companion object {
        /** Reads {"id", "events": [{"id", "title", "date", "url", "has_pdf", "read", "request_guid"}], "has_more", "next_page"}. */
        val fromJson: (JSONObject) -> Appraisal = { json ->
            val list = json.optJSONArray("events")
            val events = (0 until (list?.length() ?: 0)).map { i ->
                val e = list!!.getJSONObject(i)
                AppraisalHistoryEvent(
                    e.optString("id"), e.optString("title"), e.optString("date"), e.optString("url"),
                    e.optBoolean("has_pdf"), e.optBoolean("read"), e.optString("request_guid")
                )
            }
            Appraisal(json.optString("id"), events, json.optBoolean("has_more"), json.optString("next_page"))
        }

        fun responseMapper(): (Response<AppraisalPagedEventsQuery.Data>) -> Appraisal = { response ->
            val appraisal = response.data?.appraisal
            Appraisal(
                appraisal?.guid ?: "",
                appraisal?.events?.nodes.orEmpty().map {
                    AppraisalHistoryEvent(it.id, it.title, it.date ?: "", it.url ?: "", it.hasPdf, it.read)
                },
                appraisal?.events?.pageInfo?.hasNextPage ?: false,
                appraisal?.events?.pageInfo?.endCursor ?: ""
            )
        }
    }
}

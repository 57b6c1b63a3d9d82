/*
 * Reads push message record ids and paging meta out of responses whose data type is only known at
 * run time. Both functions accept any Response and branch on the concrete data class. An unrelated
 * response falls through to a default rather than failing.
 */
package app.mapper

import com.apollographql.apollo.api.Response
import app.device.RecordMeta
import unnamed.MarkAllPushMessageRecordsAsReadMutation
import unnamed.MarkPushMessageRecordsAsReadMutation
import unnamed.PushMessageRecordMetaDataQuery
import unnamed.PushMessageRecordsQuery

/**
 * Only the two mark-as-read mutation results carry ids. Any other data type, or a null data, gives
 * an empty list, and null ids are dropped.
 */
fun <T> Response<T>.toRecordIds(): List<String> {
    // Explicit casts follow each type check because data is a property of Response and is not
    // smart-cast here.
    return when (data) {
        is MarkPushMessageRecordsAsReadMutation.Data -> {
            (data as MarkPushMessageRecordsAsReadMutation.Data).markPushMessageRecordsAsRead?.ids
        }
        is MarkAllPushMessageRecordsAsReadMutation.Data -> {
            (data as MarkAllPushMessageRecordsAsReadMutation.Data).markAllPushMessageRecordsAsRead?.ids
        }
        else -> null
    }?.filterNotNull() ?: emptyList()
}

/**
 * Four data types are recognised, two queries and two mutations, each reaching the meta object by
 * a different path. An unmatched type or a null along the path gives RecordMeta(0, 0, ""), so zero
 * counts can also mean no data.
 */
fun <T> Response<T>.toPageInfo(): RecordMeta {
    return when (data) {
        is PushMessageRecordsQuery.Data -> {
            (data as PushMessageRecordsQuery.Data).pushMessageRecords?.records?.pageInfo?.meta
        }
        is PushMessageRecordMetaDataQuery.Data -> {
            (data as PushMessageRecordMetaDataQuery.Data).pushMessageRecordMetaData?.records?.pageInfo?.meta
        }
        is MarkPushMessageRecordsAsReadMutation.Data -> {
            (data as MarkPushMessageRecordsAsReadMutation.Data).markPushMessageRecordsAsRead?.pushMessageRecords?.pageInfo?.meta
        }
        is MarkAllPushMessageRecordsAsReadMutation.Data -> {
            (data as MarkAllPushMessageRecordsAsReadMutation.Data).markAllPushMessageRecordsAsRead?.pushMessageRecords?.pageInfo?.meta
        }
        else -> null
    }?.let {
        // Counts pass through unchanged; only a null cursor is replaced with an empty string.
        RecordMeta(
            it.unreadCount,
            it.totalCount,
            it.cursor.orEmpty(),
        )
    } ?: RecordMeta(0, 0, "")
}

package app.mapper

import f5.p_2
import app.device.RecordMeta
import unnamed.MarkAllPushMessageRecordsAsReadMutation
import unnamed.MarkPushMessageRecordsAsReadMutation
import unnamed.PushMessageRecordMetaDataQuery
import unnamed.PushMessageRecordsQuery

/**
 * Only the two mark-as-read mutation results carry ids. Any other data type, or a null b(), gives
 * an empty list, and null ids are dropped.
 */
fun <T> p_2<T>.toRecordIds(): List<String> {
    return when (b()) {
        is MarkPushMessageRecordsAsReadMutation.Data -> {
            (b() as MarkPushMessageRecordsAsReadMutation.Data).markPushMessageRecordsAsRead?.ids
        }
        is MarkAllPushMessageRecordsAsReadMutation.Data -> {
            (b() as MarkAllPushMessageRecordsAsReadMutation.Data).markAllPushMessageRecordsAsRead?.ids
        }
        else -> null
    }?.filterNotNull() ?: emptyList()
}

/**
 * Each supported query or mutation keeps meta at a different path. An unsupported type or any
 * missing level gives RecordMeta(0, 0, "").
 */
fun <T> p_2<T>.toPageInfo(): RecordMeta {
    return when (b()) {
        is PushMessageRecordsQuery.Data -> {
            (b() as PushMessageRecordsQuery.Data).pushMessageRecords?.records?.pageInfo?.meta
        }
        is PushMessageRecordMetaDataQuery.Data -> {
            (b() as PushMessageRecordMetaDataQuery.Data).pushMessageRecordMetaData?.records?.pageInfo?.meta
        }
        is MarkPushMessageRecordsAsReadMutation.Data -> {
            (b() as MarkPushMessageRecordsAsReadMutation.Data).markPushMessageRecordsAsRead?.pushMessageRecords?.pageInfo?.meta
        }
        is MarkAllPushMessageRecordsAsReadMutation.Data -> {
            (b() as MarkAllPushMessageRecordsAsReadMutation.Data).markAllPushMessageRecordsAsRead?.pushMessageRecords?.pageInfo?.meta
        }
        else -> null
    }?.let {
        // The counts pass through unchanged, and only the cursor gets an empty default.
        RecordMeta(
            it.unreadCount,
            it.totalCount,
            it.cursor.orEmpty(),
        )
    } ?: RecordMeta(0, 0, "")
}

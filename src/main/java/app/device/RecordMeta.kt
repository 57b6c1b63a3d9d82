package app.device

/** Counts and paging cursor of the user's push message records. */
data class RecordMeta(
    val unreadCount: Int,
    val totalCount: Int,
    val cursor: String
)

package app.chat.model

import java.util.Date

/**
 * A chat channel as the list shows it. id is the channel's numeric id (also the tag of its
 * notification); guid identifies it towards the backend.
 */
data class Channel(
    val id: Int,
    val guid: String,
    val displayName: String = "",
    val updatedAt: Date = Date(0),
    val lastMessage: String = "",
    val lastMessageDate: Date = updatedAt,
    val lastFailedDate: Date = Date(0),
    val unreadCount: Int = 0
) {
    val name: String get() = displayName
    val hasUnread: Boolean get() = unreadCount > 0
}

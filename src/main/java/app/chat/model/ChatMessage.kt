package app.chat.model

import com.ralmetia.chat.models.Attachment
import java.util.Date
import java.util.UUID

/**
 * One entry of a chat: a message of a channel (text, author, time, delivery state, attachments) or
 * a chat user (a channel member, a participant or a suggestion chip: names, avatar, role, company).
 * Both shapes share this record; the fields a use does not need keep their defaults.
 */
data class ChatMessage(
    val guid: String = UUID.randomUUID().toString(),
    val id: String = "",
    val channelGuid: String = "",
    val isFromCurrentUser: Boolean = false,
    val authorName: String = "",
    val createdAt: Date = Date(0),
    val text: String = "",
    val isOutgoing: Boolean = isFromCurrentUser,
    val isUnread: Boolean = false,
    val isSystem: Boolean = false,
    val isDelivered: Boolean = false,
    val isNotDelivered: Boolean = false,
    val attachments: List<Attachment> = emptyList(),
    val attachmentGuids: List<String> = emptyList(),
    val firstName: String = "",
    val lastName: String = "",
    val imageUrl: String = "",
    val displayName: String = "",
    val role: String = "",
    val company: String = ""
) {
    /** Set on unread messages; the view model keeps it on the first unread one only. */
    var showsUnreadDivider: Boolean = isUnread

    val isSelf: Boolean get() = isFromCurrentUser
    val isCurrentUser: Boolean get() = isFromCurrentUser
    val avatarUrl: String get() = imageUrl
    val senderName: String get() = authorName
    val time: Date get() = createdAt
    val title: String get() = displayName
    val name: String get() = displayName
    val subtitleLeft: String get() = role
    val subtitleRight: String get() = company

    /** A copy that also carries the divider flag, which is not part of the constructor. */
    fun deepCopy(): ChatMessage = copy().also { it.showsUnreadDivider = showsUnreadDivider }

    companion object {
        /** Stands before the first message of a list: no guid, no author, at time 0. */
        @JvmField
        val EMPTY_MESSAGE = ChatMessage(guid = "")
    }
}

/** A channel's participant is held in the same record as any chat user. */
typealias ChatParticipant = ChatMessage

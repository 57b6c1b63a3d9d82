package com.ralmetia.chat.models

import app.chat.model.ChatMessage
import java.util.Date

/** A message the chat socket delivered: the "message" event. */
data class ReceivedMessage(val payload: ReceivedMessagePayload)

/** The fields of a delivered message. */
data class ReceivedMessagePayload(
    val guid: String,
    val channelGuid: String,
    val text: String,
    val authorName: String,
    val createdAt: Date,
    val isFromCurrentUser: Boolean,
    val attachments: List<Attachment> = emptyList()
) {
    /** New messages from others arrive unread; own messages come back as delivered. */
    fun toChatMessage(): ChatMessage = ChatMessage(
        guid = guid,
        channelGuid = channelGuid,
        isFromCurrentUser = isFromCurrentUser,
        authorName = authorName,
        createdAt = createdAt,
        text = text,
        isOutgoing = isFromCurrentUser,
        isUnread = !isFromCurrentUser,
        isDelivered = isFromCurrentUser,
        attachments = attachments
    )
}

/** Someone is typing in a channel: the "typing" event. */
data class TypingIndicator(val payload: TypingIndicatorPayload)

data class TypingIndicatorPayload(val channelGuid: String, val userGuid: String)

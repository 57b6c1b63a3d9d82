package app.chat.model

/**
 * A channel with its members and its latest messages (newest last).
 */
data class ChannelSummary(
    val channel: Channel,
    val members: List<ChatMessage> = emptyList(),
    val messages: List<ChatMessage> = emptyList()
) {
    val participants: List<ChatParticipant> get() = members

    /**
     * The summary after message arrived: the message becomes the channel's last one (or its last
     * failure), the list of messages takes it (replacing one with the same guid), and the unread
     * count grows by one when increaseUnread is set.
     */
    fun withMessage(message: Message, increaseUnread: Boolean): ChannelSummary {
        val entry = message.toChatMessage(increaseUnread)
        val updatedChannel = if (message.isFailed) {
            channel.copy(lastFailedDate = message.date, updatedAt = message.date)
        } else {
            channel.copy(
                lastMessage = message.text,
                lastMessageDate = message.date,
                updatedAt = message.date,
                unreadCount = channel.unreadCount + if (increaseUnread) 1 else 0
            )
        }
        return copy(channel = updatedChannel, messages = messages.filter { it.guid != message.guid } + entry)
    }
}

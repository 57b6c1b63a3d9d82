/*
 * Declares a chat store's operations on messages, channels, message refs and per-user last-read
 * and last-failed dates, plus clearing, closing and resetting it. The suspend members can only be
 * called from a coroutine; the rest are plain calls.
 */
package app.loans.data

import androidx.lifecycle.LiveData
import app.entity.Channel
import app.entity.ChatMessage
import app.chat.model.LastUpdated
import app.chat.model.Message
import app.chat.model.MessageRef
import java.util.Date

interface ChatDao {
    /**
     * Unlike the suspend reads, this one gives LiveData, which callers observe with a lifecycle
     * instead of awaiting a single result.
     */
    fun observeMessages(guid: String): LiveData<List<Message>>

    suspend fun fetchMessagesAfter(
        guid: String,
        offset: Long,
        limit: Int): List<Message>

    suspend fun getMessage(guid: String): Message?

    suspend fun deleteMessage(guid: String)

    fun saveLastRead(details: LastUpdated)

    suspend fun getLastRead(
        userGuid: String): LastUpdated?

    fun getLastFailedDate(
        userGuid: String): Date?

    fun saveChatMessages(details: List<ChatMessage>)

    fun saveMessage(message: Message)

    fun saveChannels(details: List<Channel>)

    fun saveMessageRef(details: MessageRef)

    suspend fun removeMessageRefs(guid: String)

    suspend fun markChannelRead(
        guid: String)

    fun clearAll()

    fun close()

    fun clearCache()

    fun reset()
}

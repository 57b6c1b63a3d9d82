package app.chat

import android.database.Cursor
import androidx.lifecycle.LiveData
import app.chat.ChatDatabase.Companion.CHANNELS
import app.chat.ChatDatabase.Companion.ENTRIES
import app.chat.ChatDatabase.Companion.LAST_UPDATED
import app.chat.ChatDatabase.Companion.MESSAGES
import app.chat.ChatDatabase.Companion.MESSAGE_REFS
import app.entity.Channel
import app.entity.ChatMessage
import app.chat.model.LastUpdated
import app.chat.model.Message
import app.chat.model.MessageRef
import app.loans.data.ChatDao
import java.util.Date
import java.util.concurrent.Callable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Room-backed chat DAO over [ChatDatabase]. Every write runs in its own transaction (so live reads
 * of the table re-run after it); saves replace a stored row with the same key. Suspending calls
 * run on the IO dispatcher, the others on the caller's thread. close() closes the database; the
 * next call opens it again.
 */
class ChatRoomDao(private val open: () -> ChatDatabase) : ChatDao {

    private var current: ChatDatabase? = null

    private val db: ChatDatabase
        @Synchronized get() = current ?: open().also { current = it }

    /** Live list of the stored messages of a channel, oldest first. */
    override fun observeMessages(guid: String): LiveData<List<Message>> =
        db.invalidationTracker.createLiveData(arrayOf(MESSAGES), false, Callable {
            query("SELECT * FROM $MESSAGES WHERE channel_guid = ? ORDER BY date ASC", guid) { it.toMessage() }
        })

    /**
     * The latest (at most [limit]) messages of a channel stored after the time [offset] (ms since
     * the epoch, as ChatUtils passes the channel's last-read time), oldest first.
     */
    override suspend fun fetchMessagesAfter(guid: String, offset: Long, limit: Int): List<Message> = io {
        query("SELECT * FROM $MESSAGES WHERE channel_guid = ? AND date > ? ORDER BY date DESC LIMIT ?",
            guid, offset, limit) { it.toMessage() }.reversed()
    }

    /** The stored message with this guid; null when there is none. */
    override suspend fun getMessage(guid: String): Message? = io {
        query("SELECT * FROM $MESSAGES WHERE guid = ?", guid) { it.toMessage() }.firstOrNull()
    }

    override suspend fun deleteMessage(guid: String) = io {
        write("DELETE FROM $MESSAGES WHERE guid = ?", guid)
    }

    /** Stores when the channel was last read. */
    override fun saveLastRead(details: LastUpdated) =
        write("INSERT OR REPLACE INTO $LAST_UPDATED (channel_guid, date) VALUES (?, ?)",
            details.channelGuid, details.date.time)

    /** When the channel was last read; null when it never was. */
    override suspend fun getLastRead(userGuid: String): LastUpdated? = io {
        query("SELECT * FROM $LAST_UPDATED WHERE channel_guid = ?", userGuid) {
            LastUpdated(it.string("channel_guid"), Date(it.long("date")))
        }.firstOrNull()
    }

    /** The time of the channel's latest message that failed to send; null when none did. */
    override fun getLastFailedDate(userGuid: String): Date? =
        query("SELECT MAX(date) AS last FROM $MESSAGES WHERE channel_guid = ? AND is_failed = 1", userGuid) {
            if (it.isNull(0)) null else Date(it.getLong(0))
        }.firstOrNull()

    /** Stores the message entries of fetched channels. */
    override fun saveChatMessages(details: List<ChatMessage>) = transaction {
        details.forEach {
            execute("INSERT OR REPLACE INTO $ENTRIES (guid, channel_guid, author_name, created_at, text, " +
                "from_current_user, is_system) VALUES (?, ?, ?, ?, ?, ?, ?)",
                it.guid, it.channelGuid, it.authorName, it.createdAt.time, it.text, it.isFromCurrentUser, it.isSystem)
        }
    }

    override fun saveMessage(message: Message) =
        write("INSERT OR REPLACE INTO $MESSAGES (guid, channel_guid, text, date, name, is_self, is_failed) " +
            "VALUES (?, ?, ?, ?, ?, ?, ?)",
            message.guid, message.channelGuid, message.text, message.date.time, message.name, message.isSelf, message.isFailed)

    /** Stores the channels. */
    override fun saveChannels(details: List<Channel>) = transaction {
        details.forEach {
            execute("INSERT OR REPLACE INTO $CHANNELS (guid, id, display_name, updated_at, last_message, " +
                "last_message_date, last_failed_date, unread_count) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                it.guid, it.id, it.displayName, it.updatedAt.time, it.lastMessage, it.lastMessageDate.time,
                it.lastFailedDate.time, it.unreadCount)
        }
    }

    /** Links a message to its channel. */
    override fun saveMessageRef(details: MessageRef) =
        write("INSERT OR REPLACE INTO $MESSAGE_REFS (channel_id, message_guid) VALUES (?, ?)",
            details.channelId, details.messageGuid)

    /** Removes the message links of the channel with this guid. */
    override suspend fun removeMessageRefs(guid: String) = io {
        write("DELETE FROM $MESSAGE_REFS WHERE channel_id IN (SELECT id FROM $CHANNELS WHERE guid = ?)", guid)
    }

    /** Sets the channel's unread count to zero. */
    override suspend fun markChannelRead(guid: String) = io {
        write("UPDATE $CHANNELS SET unread_count = 0 WHERE guid = ?", guid)
    }

    /** Empties every table. */
    override fun clearAll() = db.clearAllTables()

    @Synchronized
    override fun close() {
        current?.close()
        current = null
    }

    /** Forgets the cached channels and their messages. */
    override fun clearCache() = transaction {
        listOf(CHANNELS, MESSAGES, ENTRIES).forEach { execute("DELETE FROM $it") }
    }

    /** Forgets the read state: when channels were last read and the message links. */
    override fun reset() = transaction {
        listOf(LAST_UPDATED, MESSAGE_REFS).forEach { execute("DELETE FROM $it") }
    }

    private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { block() }

    private fun <T> query(sql: String, vararg args: Any?, map: (Cursor) -> T): List<T> =
        db.query(sql, arrayOf(*args)).use { cursor ->
            val rows = ArrayList<T>(cursor.count)
            while (cursor.moveToNext()) rows.add(map(cursor))
            rows
        }

    private fun write(sql: String, vararg args: Any?) = transaction { execute(sql, *args) }

    private fun transaction(block: Writer.() -> Unit) {
        val database = db
        database.runInTransaction(Runnable { Writer(database).block() })
    }

    private class Writer(private val database: ChatDatabase) {
        /** Booleans are stored as 1 or 0. */
        fun execute(sql: String, vararg args: Any?) {
            database.openHelper.writableDatabase.execSQL(sql, args.map { if (it is Boolean) (if (it) 1 else 0) else it }.toTypedArray())
        }
    }

    private fun Cursor.string(column: String): String = getString(getColumnIndexOrThrow(column)).orEmpty()

    private fun Cursor.long(column: String): Long = getLong(getColumnIndexOrThrow(column))

    private fun Cursor.toMessage(): Message = Message(
        guid = string("guid"),
        channelGuid = string("channel_guid"),
        text = string("text"),
        date = Date(long("date")),
        name = string("name"),
        isSelf = long("is_self") != 0L,
        isFailed = long("is_failed") != 0L
    )
}

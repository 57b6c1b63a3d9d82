package database

import androidx.paging.DataSource
import app.device.Message
import io.reactivex.Single

/**
 * The device's store of inbox messages (MessageSync keeps it in step with the server; the inbox
 * screen pages through it, newest first).
 */
interface MessagesDao {

    /** Every stored message, newest first. */
    fun loadAll(): Single<List<Message>>

    /** Stores the messages, replacing stored ones with the same id. */
    fun insertAll(messages: List<Message>)

    fun deleteAll()

    /** Removes the messages with these ids. */
    fun delete(ids: List<String>)

    /** Marks the messages with these ids as synced with the server (no longer pending). */
    fun update(ids: List<String>)

    /** The stored messages as pages for a PagedList, newest first. */
    fun getMessagesDataSource(): DataSource.Factory<Int, Message>
}

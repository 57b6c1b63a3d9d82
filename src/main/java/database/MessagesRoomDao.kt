/*
 * Stores inbox messages in the `messages` table with raw SQL and reads rows back as Message
 * objects. Every write runs inside transaction and every read goes through query with the shared
 * ORDER clause, so loadAll and the paged list agree on order. Paged reads come from TableSource
 * objects, which invalidate themselves when the table changes so the pager builds a fresh one.
 */
package database

import android.database.Cursor
import androidx.paging.DataSource
import androidx.paging.PositionalDataSource
import androidx.room.InvalidationTracker
import app.device.Message
import database.MessagesDatabase.Companion.TABLE
import io.reactivex.Single
import java.util.Date

/**
 * Room-backed access to the inbox table of [MessagesDatabase]. Writes run in one transaction each;
 * reads are newest first (by created_at, then id). The body is stored only encrypted, so read
 * messages come back with an empty body (MessageSync.decryptBody restores it).
 */
class MessagesRoomDao(private val db: MessagesDatabase) : MessagesDao {

    override fun loadAll(): Single<List<Message>> = Single.fromCallable { query("SELECT * FROM $TABLE $ORDER") }

    /**
     * A message whose id is already stored replaces that whole row; booleans go in as 1 or 0,
     * createdAt as epoch milliseconds, and a null hasMore stays NULL.
     */
    override fun insertAll(messages: List<Message>) = transaction {
        messages.forEach {
            execSQL("INSERT OR REPLACE INTO $TABLE (id, title, action_type, detail, read, created_at, from_name, " +
                "from_email, loan_guid, loan_app_guid, context_title, encrypted_body, pending_sync, next_cursor, " +
                "has_more) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf(it.id, it.title, it.actionType, it.detail, flag(it.read), it.createdAt?.time, it.fromName,
                    it.fromEmail, it.loanGuid, it.loanAppGuid, it.contextTitle, it.encryptedBody, flag(it.pendingSync),
                    it.nextCursor, it.hasMore?.let { more -> flag(more) }))
        }
    }

    override fun deleteAll() = transaction { execSQL("DELETE FROM $TABLE") }

    /**
     * An empty id list opens and ends a transaction without changing anything; ids not in the
     * table are passed over.
     */
    override fun delete(ids: List<String>) = transaction {
        ids.forEach { execSQL("DELETE FROM $TABLE WHERE id = ?", arrayOf(it)) }
    }

    override fun update(ids: List<String>) = transaction {
        ids.forEach { execSQL("UPDATE $TABLE SET pending_sync = 0 WHERE id = ?", arrayOf(it)) }
    }

    /** Each source reads its pages from the table and is invalidated by the table's next change. */
    override fun getMessagesDataSource(): DataSource.Factory<Int, Message> =
        object : DataSource.Factory<Int, Message>() {
            override fun create(): DataSource<Int, Message> = TableSource()
        }

    private inner class TableSource : PositionalDataSource<Message>() {
        /**
         * Held in a field because the tracker keeps only a weak reference to it, so the observer
         * lives exactly as long as this source.
         */
        private val observer = object : InvalidationTracker.Observer(arrayOf(TABLE)) {
            override fun onInvalidated(tables: Set<String>) = invalidate()
        }

        init {
            db.invalidationTracker.addWeakObserver(observer)
        }

        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<Message>) {
            // The initial page never runs past the count: with 45 rows and a start of 40,
            // computeInitialLoadSize gives at most 5; with no rows both are 0 and an empty page is
            // sent.
            val count = db.query("SELECT COUNT(*) FROM $TABLE", null).use { if (it.moveToFirst()) it.getInt(0) else 0 }
            val start = computeInitialLoadPosition(params, count)
            val size = computeInitialLoadSize(params, start, count)
            callback.onResult(page(start, size), start, count)
        }

        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<Message>) {
            callback.onResult(page(params.startPosition, params.loadSize))
        }

        /**
         * Pages use the same ORDER as loadAll; the id tiebreak keeps rows with equal created_at in
         * a fixed place from one page to the next.
         */
        private fun page(start: Int, size: Int): List<Message> =
            query("SELECT * FROM $TABLE $ORDER LIMIT ? OFFSET ?", size, start)
    }

    private fun query(sql: String, vararg args: Any?): List<Message> =
        db.query(sql, arrayOf(*args)).use { cursor ->
            val rows = ArrayList<Message>(cursor.count)
            while (cursor.moveToNext()) rows.add(cursor.toMessage())
            rows
        }

    /**
     * If block throws, runInTransaction ends the transaction without marking it successful, so
     * none of its statements are kept.
     */
    private fun transaction(block: androidx.sqlite.db.SupportSQLiteDatabase.() -> Unit) =
        db.runInTransaction(Runnable { db.openHelper.writableDatabase.block() })

    private fun flag(value: Boolean): Int = if (value) 1 else 0

    private fun Cursor.text(column: String): String? =
        getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }

    private fun Cursor.long(column: String): Long? =
        getColumnIndexOrThrow(column).let { if (isNull(it)) null else getLong(it) }

    /**
     * A null id or title becomes an empty string; read and pending_sync are true only for a stored
     * 1, so NULL reads as false, while a NULL has_more stays null.
     */
    private fun Cursor.toMessage(): Message = Message(
        id = text("id").orEmpty(),
        title = text("title").orEmpty(),
        actionType = text("action_type"),
        detail = text("detail"),
        read = long("read") == 1L,
        createdAt = long("created_at")?.let { Date(it) },
        fromName = text("from_name"),
        fromEmail = text("from_email"),
        loanGuid = text("loan_guid"),
        loanAppGuid = text("loan_app_guid"),
        contextTitle = text("context_title"),
        encryptedBody = getBlob(getColumnIndexOrThrow("encrypted_body")),
        pendingSync = long("pending_sync") == 1L,
        nextCursor = text("next_cursor"),
        hasMore = long("has_more")?.let { it == 1L }
    )

    private companion object {
        const val ORDER = "ORDER BY created_at DESC, id DESC"
    }
}

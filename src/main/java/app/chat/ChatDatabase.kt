package app.chat

import android.content.Context
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.loans.data.ChatDao

/**
 * The local chat cache: channels, their messages, the message entries of fetched channels, the
 * links of messages to channels and when each channel was last read (the tables ChatRoomDao reads
 * and writes), opened through Room so that its live queries re-run when a table changes.
 */
class ChatDatabase : RoomDatabase() {

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = object : SupportSQLiteOpenHelper.Callback(VERSION) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                CREATE_TABLES.forEach { db.execSQL(it) }
            }

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                // The tables only cache what the backend sends, so old ones are dropped.
                TABLES.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
                onCreate(db)
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                internalInitInvalidationTracker(db)
                // Room's own open callback marks the database open; until it runs, no change reaches live queries.
                config.callbacks?.forEach { it.onOpen(db) }
            }
        }
        val factory = config.sqliteOpenHelperFactory ?: FrameworkSQLiteOpenHelperFactory()
        return factory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build()
        )
    }

    override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, *TABLES)

    override fun clearAllTables() {
        performClear(false, *TABLES)
    }

    companion object {
        const val CHANNELS = "chat_channels"
        const val MESSAGES = "chat_messages"
        const val ENTRIES = "chat_entries"
        const val MESSAGE_REFS = "chat_message_refs"
        const val LAST_UPDATED = "chat_last_updated"
        private val TABLES = arrayOf(CHANNELS, MESSAGES, ENTRIES, MESSAGE_REFS, LAST_UPDATED)
        private const val VERSION = 1
        private val CREATE_TABLES = listOf(
            "CREATE TABLE IF NOT EXISTS `$CHANNELS` (`guid` TEXT NOT NULL, `id` INTEGER NOT NULL, " +
                "`display_name` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, `last_message` TEXT NOT NULL, " +
                "`last_message_date` INTEGER NOT NULL, `last_failed_date` INTEGER NOT NULL, " +
                "`unread_count` INTEGER NOT NULL, PRIMARY KEY(`guid`))",
            "CREATE TABLE IF NOT EXISTS `$MESSAGES` (`guid` TEXT NOT NULL, `channel_guid` TEXT NOT NULL, " +
                "`text` TEXT NOT NULL, `date` INTEGER NOT NULL, `name` TEXT NOT NULL, `is_self` INTEGER NOT NULL, " +
                "`is_failed` INTEGER NOT NULL, PRIMARY KEY(`guid`))",
            "CREATE TABLE IF NOT EXISTS `$ENTRIES` (`guid` TEXT NOT NULL, `channel_guid` TEXT NOT NULL, " +
                "`author_name` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `text` TEXT NOT NULL, " +
                "`from_current_user` INTEGER NOT NULL, `is_system` INTEGER NOT NULL, PRIMARY KEY(`guid`))",
            "CREATE TABLE IF NOT EXISTS `$MESSAGE_REFS` (`channel_id` INTEGER NOT NULL, " +
                "`message_guid` TEXT NOT NULL, PRIMARY KEY(`channel_id`, `message_guid`))",
            "CREATE TABLE IF NOT EXISTS `$LAST_UPDATED` (`channel_guid` TEXT NOT NULL, `date` INTEGER NOT NULL, " +
                "PRIMARY KEY(`channel_guid`))"
        )

        /**
         * The DAO's calls are ordinary calls on the caller's thread (see ChatDao), so queries on the
         * main thread are allowed.
         */
        fun open(context: Context, name: String = "chat.db"): ChatDatabase =
            Room.databaseBuilder(context.applicationContext, name) { ChatDatabase() }
                .allowMainThreadQueries()
                .build()

        /** The chat DAO over the database of this name, opened on first use (and again after close). */
        fun dao(context: Context, name: String = "chat.db"): ChatDao = ChatRoomDao { open(context, name) }
    }
}

package database

import android.content.Context
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

/**
 * The device's inbox: one `messages` table (the columns MessagesRoomDao reads and writes; the body
 * only in its encrypted form), opened through Room so that paged reads reload when it changes.
 */
class MessagesDatabase : RoomDatabase() {

    val messagesDao: MessagesDao by lazy { MessagesRoomDao(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = object : SupportSQLiteOpenHelper.Callback(VERSION) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                db.execSQL(CREATE_TABLE)
            }

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                // The server holds the messages, so an old table is dropped and filled again.
                db.execSQL("DROP TABLE IF EXISTS `$TABLE`")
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

    override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, TABLE)

    override fun clearAllTables() {
        performClear(false, TABLE)
    }

    companion object {
        const val TABLE = "messages"
        private const val VERSION = 1
        private const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `$TABLE` (" +
            "`id` TEXT NOT NULL, `title` TEXT NOT NULL, `action_type` TEXT, `detail` TEXT, " +
            "`read` INTEGER NOT NULL, `created_at` INTEGER, `from_name` TEXT, `from_email` TEXT, " +
            "`loan_guid` TEXT, `loan_app_guid` TEXT, `context_title` TEXT, `encrypted_body` BLOB NOT NULL, " +
            "`pending_sync` INTEGER NOT NULL, `next_cursor` TEXT, `has_more` INTEGER, PRIMARY KEY(`id`))"

        fun open(context: Context, name: String = "messages.db"): MessagesDatabase =
            Room.databaseBuilder(context.applicationContext, name) { MessagesDatabase() }.build()
    }
}

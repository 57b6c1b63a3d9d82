package app.loans

import android.content.Context
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

/**
 * The local loans cache: one `loans` table (the columns LoanRoomDao reads and writes), opened
 * through Room so that its live queries re-run when the table changes.
 */
class LoansDatabase : RoomDatabase() {

    val loansDao: ContactsDao by lazy { LoanRoomDao(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = object : SupportSQLiteOpenHelper.Callback(VERSION) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                db.execSQL(CREATE_TABLE)
            }

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                // The table only caches what the backend sends, so an old one is dropped.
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
        const val TABLE = "loans"
        private const val VERSION = 1
        private const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `$TABLE` (" +
            "`page` INTEGER NOT NULL, `loan_data` TEXT, `guid` TEXT NOT NULL, " +
            "`abstract_loan_type` INTEGER NOT NULL, `type_order` INTEGER NOT NULL, " +
            "`is_divider` INTEGER NOT NULL, `search_terms` TEXT, `updated_at` TEXT, " +
            "PRIMARY KEY(`guid`, `abstract_loan_type`))"

        fun open(context: Context, name: String = "loans.db"): LoansDatabase =
            Room.databaseBuilder(context.applicationContext, name) { LoansDatabase() }.build()
    }
}

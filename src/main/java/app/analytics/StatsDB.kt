/*
 * Queues stats entries in a SQLite table until they are sent. save writes an entry's payload as
 * JSON text, pending reads the oldest payloads back as maps with their row ids, and delete removes
 * the ids the sender has finished with. Each method returns a lazy Rx source that does its work on
 * the io scheduler only when subscribed.
 */
package app.analytics

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.network.RetrofitConverters
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * The stats waiting to be sent (StatsUploader): each entry's payload kept as JSON text in a small
 * SQLite table until the backend has taken it.
 */
class StatsDB(context: Context) :
    SQLiteOpenHelper(context.applicationContext, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // The autoincrement id gives the order that pending reads in, so the oldest rows come
        // first.
        db.execSQL("CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, payload TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // An upgrade throws away every queued entry and starts an empty table.
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    fun save(entry: StatEntry): Completable = Completable.fromAction {
        val values = ContentValues().apply { put("payload", RetrofitConverters.toJson(entry.toPayload())) }
        writableDatabase.insert(TABLE, null, values)
    }.subscribeOn(Schedulers.io())

    /** The oldest entries, at most limit, as (id, payload). */
    fun pending(limit: Int): Single<List<Pair<Long, Map<String, Any?>>>> = Single.fromCallable {
        // Ordered by id with limit as the SQL LIMIT: with limit 50 and 120 rows queued, the 50
        // oldest come back.
        readableDatabase.query(TABLE, arrayOf("id", "payload"), null, null, null, null, "id", limit.toString())
            .use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor else null }
                    .map { it.getLong(0) to RetrofitConverters.toMap(JSONObject(it.getString(1))) }
                    .toList()
            }
    }.subscribeOn(Schedulers.io())

    fun delete(ids: List<Long>): Completable = Completable.fromAction {
        val db = writableDatabase
        db.beginTransaction()
        // All deletes share one transaction, so an error part way removes none of the ids.
        try {
            ids.forEach { db.delete(TABLE, "id = ?", arrayOf(it.toString())) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }.subscribeOn(Schedulers.io())

    private companion object {
        const val DATABASE_NAME = "stats.db"
        const val DATABASE_VERSION = 1
        const val TABLE = "stats"
    }
}

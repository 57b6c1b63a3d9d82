/*
 * Keeps a local SQLite cache of link lookups. Each ContactResult is stored as JSON text and keyed
 * by the request's contact id plus its merged flag. The public methods wrap the private
 * LinksDatabase helper in BackgroundRunner Completable or Maybe builders. Lookups complete empty
 * when nothing is stored. A save rewrites the first row already stored for the same key, or adds a
 * new row when none exists. A clear removes every row but keeps the table.
 */
package app.contact

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.contacts3.ContactResult
import app.contacts3.LinkRequest
import app.network.RetrofitConverters.toJsonString
import app.documents.BackgroundRunner
import app.logging.Logger
import com.ralmetia.GlobalApplication
import io.reactivex.Completable
import io.reactivex.Maybe
import org.json.JSONObject

class LinksCache(app: GlobalApplication) {

    private val linksDatabase: LinksDatabase = LinksDatabase(app)

    fun clearLinksAsync(): Completable =
        BackgroundRunner.completable { linksDatabase.clearLinks() }

    fun findLinkAsync(request: LinkRequest): Maybe<ContactResult> =
        BackgroundRunner.maybe { emitter ->
            linksDatabase.findLink(request)?.also {
                // A stored row emits its parsed result. A miss completes without a value, so
                // callers can tell "not cached" apart from an error.
                emitter.onSuccess(it)
            } ?: emitter.onComplete()
        }

    fun saveLinkAsync(request: LinkRequest, response: ContactResult): Maybe<ContactResult> =
        BackgroundRunner.maybe { emitter ->
            linksDatabase.saveLink(request, response)
            // The response is passed through unchanged, so a network result can be saved and used
            // further down the same chain.
            emitter.onSuccess(response)
        }

    @Suppress("GDXNoWrapperClass")
    private class LinksDatabase(app: GlobalApplication) :
        SQLiteOpenHelper(app, DATABASE_NAME, null, DATABASE_VERSION) {
        /**
         * The table has one row per key. The merged flag defaults to 0, and the JSON text sits in
         * a column declared as BLOB.
         */
        override fun onCreate(db: SQLiteDatabase?) {
            db?.execSQL("CREATE TABLE $TABLE_NAME " +
                    "($_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "$CONTACT_ID TEXT, " +
                    "$MERGED_FLAG BOOLEAN NOT NULL DEFAULT 0, " +
                    "$LINKS BLOB)")
        }

        /**
         * Any version change drops the table and rebuilds it, so every cached link is lost rather
         * than migrated.
         */
        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            Logger.log(
                "Upgrading database from version $oldVersion to $newVersion, which will destroy all old data"
            )
            db?.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
            onCreate(db)
        }

        /**
         * A null contact id is matched as an empty string, the same value buildLinkValues stores
         * for it. The merged flag is compared as "1" or "0". For example, id "abc" with merged
         * true gives the arguments ["abc", "1"].
         */
        private fun queryLinks(
            linkRequest: LinkRequest,
            columns: Array<String> = arrayOf(LINKS)
        ): Cursor =
            readableDatabase.query(
                TABLE_NAME, columns,
                "$CONTACT_ID=? AND $MERGED_FLAG=?",
                emptyArray<String>().plus(linkRequest.contactId?.id ?: "")
                    .plus(if (linkRequest.merged) "1" else "0"),
                null, null, null
            )

        /**
         * The cursor must include the LINKS column, which the default column list of queryLinks
         * provides. findLink uses that default, so it can parse the row.
         */
        private fun parseLink(cursor: Cursor) =
            ContactResult.parser.invoke(
                JSONObject(cursor.getString(cursor.getColumnIndex(LINKS)))
            )

        private fun buildLinkValues(
            linkRequest: LinkRequest, contactsLinks: ContactResult, id: Int? = null
        ): ContentValues {
            val values = ContentValues()
            id?.also { values.put(_ID, it) }
            // Storing an empty string for a missing id keeps the key matchable by the equality
            // query in queryLinks.
            values.put(CONTACT_ID, linkRequest.contactId?.id ?: "")
            values.put(MERGED_FLAG, linkRequest.merged)
            values.put(LINKS, contactsLinks.toJson().toJsonString())
            return values
        }


        fun findLink(request: LinkRequest): ContactResult? =
            queryLinks(request).use { cursor ->
                if (cursor.moveToFirst()) parseLink(cursor) else null
            }

        /**
         * This is an upsert. Only the _ID column is read to find an existing row. When one exists,
         * its content is replaced through an update by that id. Otherwise a new row is inserted.
         */
        fun saveLink(request: LinkRequest, response: ContactResult) {
            queryLinks(request, arrayOf(_ID))
                .use {
                    if (it.moveToFirst()) {
                        it.getInt(it.getColumnIndex(_ID))
                    } else {
                        null
                    }
                }?.also { id ->
                    writableDatabase.update(
                        TABLE_NAME,
                        buildLinkValues(request, response),
                        "$_ID = ?", arrayOf(id.toString())
                    )
                } ?: writableDatabase.insert(TABLE_NAME, null, buildLinkValues(request, response))
        }


        /**
         * Deletes all rows with no where clause. The table and its autoincrement counter are left
         * in place.
         */
        fun clearLinks() {
            with(writableDatabase) {
                delete(TABLE_NAME, null, null)
            }
        }
    }

    companion object {
        private const val DATABASE_VERSION = 1
        private const val DATABASE_NAME = "LINKS_DB"
        private const val TABLE_NAME = "LINKS"
        private const val _ID = "_ID"
        private const val CONTACT_ID = "CONTACT_ID"
        private const val MERGED_FLAG = "MERGED_FLAG"
        private const val LINKS = "LINKS"
    }
}

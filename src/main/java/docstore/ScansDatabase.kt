package docstore

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.loan.docs.ScanPage
import io.reactivex.Completable
import io.reactivex.Single

/** The local table of scanned pages, one row per page, linked to its document by doc_id. */
class ScansDatabase(context: Context) : SQLiteOpenHelper(context, "scans.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE scans (_id INTEGER PRIMARY KEY AUTOINCREMENT, doc_id INTEGER, page_num INTEGER, " +
                "timestamp TEXT, file_dir TEXT, filter_type INTEGER, filter_clean_crop INTEGER, filter_factor INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS scans")
        onCreate(db)
    }

    /** Inserts a new page or replaces the saved one; the page gets its row id. */
    fun upsert(scan: ScanPage): Single<ScanPage> = Single.fromCallable {
        val id = writableDatabase.insertWithOnConflict("scans", null, scan.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE)
        if (id == -1L) throw IllegalStateException("Could not save the page")
        scan.rowId = id
        scan
    }

    fun getScan(rowId: Long): Single<ScanPage> = Single.fromCallable {
        query("_id = ?", arrayOf(rowId.toString())).firstOrNull() ?: throw NoSuchElementException("No page $rowId")
    }

    /** The pages of a document in page order. */
    fun getScansForDoc(docId: Long): Single<MutableList<ScanPage>> = Single.fromCallable {
        query("doc_id = ?", arrayOf(docId.toString()))
    }

    fun delete(scan: ScanPage): Completable = Completable.fromAction {
        writableDatabase.delete("scans", "_id = ?", arrayOf(scan.rowId.toString()))
    }

    fun clear() {
        writableDatabase.delete("scans", null, null)
    }

    private fun query(where: String, args: Array<String>): MutableList<ScanPage> {
        readableDatabase.query("scans", null, where, args, null, null, "page_num ASC").use { cursor ->
            val pages = ArrayList<ScanPage>()
            while (cursor.moveToNext()) pages.add(ScanPage(cursor))
            return pages
        }
    }
}

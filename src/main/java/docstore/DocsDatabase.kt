package docstore

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.loan.docs.DocData
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The local table of documents (drafts and documents being sent). A document belongs to a loan
 * (loan_id), a loan application (source_loan_id) and maybe a folder (folder_guid).
 */
class DocsDatabase(context: Context) : SQLiteOpenHelper(context, "docs.db", null, 2) {

    override fun onCreate(db: SQLiteDatabase) {
        val columns = DocData.COLUMNS.drop(1).joinToString(", ") { column ->
            when (column) {
                DocData.CREATED, DocData.LOCKED -> "$column INTEGER"
                else -> "$column TEXT"
            }
        }
        db.execSQL("CREATE TABLE docs (${DocData.ROW_ID} INTEGER PRIMARY KEY AUTOINCREMENT, $columns)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS docs")
        onCreate(db)
    }

    /** Inserts a new document or replaces the saved one; the document gets its row id. */
    fun upsert(doc: DocData): Single<DocData> = Single.fromCallable {
        val id = writableDatabase.insertWithOnConflict("docs", null, doc.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE)
        if (id == -1L) throw IllegalStateException("Could not save the document")
        doc.rowId = id
        doc
    }

    fun saveDoc(doc: DocData): Single<DocData> = upsert(doc)

    fun loadDoc(rowId: Long): Single<DocData> = Single.fromCallable {
        query("${DocData.ROW_ID} = ?", arrayOf(rowId.toString())).firstOrNull()
            ?: throw NoSuchElementException("No document $rowId")
    }

    fun getAll(): Single<MutableList<DocData>> = Single.fromCallable { query(null, null) }

    /** The documents of a loan. */
    fun findByLoanGuid(loanGuid: String): Single<MutableList<DocData>> = Single.fromCallable {
        query("${DocData.LOAN_ID} = ?", arrayOf(loanGuid))
    }

    /** The documents of a loan application. */
    fun findByLoanAppGuid(loanAppGuid: String): Single<MutableList<DocData>> = Single.fromCallable {
        query("${DocData.SOURCE_LOAN_ID} = ?", arrayOf(loanAppGuid))
    }

    /** The documents of a loan application or a loan; a null id matches nothing. */
    fun findByRange(loanAppGuid: String?, loanGuid: String?): Single<MutableList<DocData>> = Single.fromCallable {
        query("(${DocData.SOURCE_LOAN_ID} = ? OR ${DocData.LOAN_ID} = ?)", arrayOf(loanAppGuid ?: "\u0000", loanGuid ?: "\u0000"))
    }

    /** As findByRange, within the folder [folderGuid]; a blank folder guid means any folder. */
    fun findByGuidRange(folderGuid: String, loanAppGuid: String?, loanGuid: String?): Single<MutableList<DocData>> =
        Single.fromCallable {
            val range = "(${DocData.SOURCE_LOAN_ID} = ? OR ${DocData.LOAN_ID} = ?)"
            val ids = arrayOf(loanAppGuid ?: "\u0000", loanGuid ?: "\u0000")
            if (folderGuid.isBlank()) query(range, ids)
            else query("${DocData.FOLDER_GUID} = ? AND $range", arrayOf(folderGuid) + ids)
        }

    fun delete(doc: DocData): Completable = Completable.fromAction {
        writableDatabase.delete("docs", "${DocData.ROW_ID} = ?", arrayOf(doc.rowId.toString()))
    }

    fun clear() {
        writableDatabase.delete("docs", null, null)
    }

    private fun query(where: String?, args: Array<String>?): MutableList<DocData> {
        readableDatabase.query("docs", null, where, args, null, null, "${DocData.CREATED} DESC").use { cursor ->
            val docs = ArrayList<DocData>()
            while (cursor.moveToNext()) docs.add(DocData(cursor))
            return docs
        }
    }
}

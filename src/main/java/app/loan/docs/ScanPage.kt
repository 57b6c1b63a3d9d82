/*
 * Models one page of a scanned document: its OpenCV images, database row, page position, capture
 * timestamp, folder and filter settings. A page is rebuilt from a database Cursor or a Bundle and
 * written back as ContentValues or Intent extras, all under the same key names, so the readers and
 * writers must stay in step when a field is added. The page's image files are named from fileDir,
 * a type prefix and the timestamp, and deleteFiles removes them along with their _enc copies.
 * Equality and hashing use only rowId.
 */
package app.loan.docs

import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import java.io.File
import org.opencv.core.Mat

class ScanPage : BasePage {
    companion object {
        fun fromBundle(b: Bundle?): ScanPage? {
            return if (b == null) {
                null
            } else ScanPage(b)
        }

        private fun resolveFilterType(filterTypeId: Int): Int {
            // Keeps the id when ScanFilterTypes.DEFAULT holds it and falls back to 1 otherwise;
            // for example, an unknown 99 becomes 1.
            return ScanFilterTypes.DEFAULT.find { it == filterTypeId } ?: 1
        }
    }

    var image: Mat? = null

    var processedImage: Mat? = null

    var finalMat: Mat? = null

    /**
     * A value of -1 marks a page that has no database row yet; see hasRowId.
     */
    var rowId = -1L
    private var docId = -1L

    var totalPages = 1
    var pageNum = 1L
        set(pageNumIn) {
            // Clamps the page number to at least 1, so 0 or -4 both store 1.
            field = if (pageNumIn < 1) {
                1
            } else {
                pageNumIn
            }
        }

    // timestamp of the capture; note that image file names also use this (eg IMG_[timestamp].jpg)
    private var timestamp = createTimestamp()

    // directory path where files are located -- example of filepath: /local_data_path/filedir/IMG_timestamp.jpg
    var fileDir = ""

    // the id of the editing filter used on this image; note that #resolveFilterType will
    // always be called on this value before setting it... resolveFilterType falls back
    // to 1 for an unknown id
    var filterType = 1
        private set
    var filterFactor = 50
        private set
    var filterCleanCrop = 1

    constructor() : super() {}
    constructor(cursor: Cursor) : this() {
        rowId = CursorReader.getLong(cursor, "_id", -1L)
        pageNum = CursorReader.getLong(cursor, "page_num", 1L)
        // Takes the cursor's row count as the page total, rather than a stored column.
        totalPages = cursor.count
        docId = CursorReader.getLong(cursor, "doc_id", -1L)
        setTimestamp(CursorReader.getString(cursor, "timestamp", ""))
        fileDir = CursorReader.getString(cursor, "file_dir", "")
        setFilterFactor(CursorReader.getInt(cursor, "filter_factor", 50))
        setFilterType(CursorReader.getInt(cursor, "filter_type", 1))
        filterCleanCrop = CursorReader.getInt(cursor, "filter_clean_crop", 1)
    }

    constructor(bundle: Bundle) : this() {
        rowId = bundle.getLong("_id", -1L)
        pageNum = bundle.getLong("page_num", 1L)
        totalPages = bundle.getInt("totalPages", 1)
        docId = bundle.getLong("doc_id", -1L)
        setTimestamp(bundle.getString("timestamp", ""))
        fileDir = bundle.getString("file_dir", "")
        setFilterFactor(bundle.getInt("filter_factor", 50))
        setFilterType(bundle.getInt("filter_type", 1))
        filterCleanCrop = bundle.getInt("filter_clean_crop", 1)
    }

    fun toContentValues(): ContentValues {
        val values = ContentValues()
        // A page without a row id is written with no _id column at all.
        if (hasRowId()) {
            values.put("_id", rowId)
        }
        values.put("doc_id", docId)
        values.put("page_num", pageNum)
        values.put("timestamp", timestamp)
        values.put("file_dir", fileDir)
        values.put("filter_type", filterType)
        values.put("filter_clean_crop", filterCleanCrop)
        values.put("filter_factor", filterFactor)
        return values
    }

    /**
     * Copies the folder, document and filters into the next page, so page 2 of 3 gives page 3 of
     * 4. The copy's rowId stays -1 and its timestamp is new, so it names its own files.
     */
    fun copyPage(): ScanPage {
        val p = ScanPage()
        p.pageNum = pageNum + 1
        p.totalPages = totalPages + 1
        p.docId = docId
        p.fileDir = fileDir
        p.setFilterType(filterType)
        p.filterCleanCrop = filterCleanCrop
        p.setFilterFactor(filterFactor)
        return p
    }

    /**
     * Returns false for a null, empty or missing name, a failed delete or any exception.
     */
    private fun deleteFile(fName: String?): Boolean {
        try {
            if (fName == null) return false
            if (fName.length > 0) {
                val f = File(fName)
                return f.exists() && f.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    fun deleteFiles() {
        val allFilesTypes = ScanFileTypes.DEFAULT
        for (type in allFilesTypes) {
            val fName = getFilePath(type)
            deleteFile(fName)
            // Each file may also have a sibling with "_enc" appended to its full name, which is
            // removed the same way.
            deleteFile("${fName}_enc")
        }
        image?.release()
        processedImage?.release()
        finalMat?.release()
    }

    /**
     * Uses the same keys the Bundle constructor reads, so these extras can rebuild the page.
     */
    fun writeToIntent(intent: Intent) {
        intent.putExtra("_id", rowId)
        intent.putExtra("doc_id", docId)
        intent.putExtra("page_num", pageNum)
        intent.putExtra("totalPages", totalPages)
        intent.putExtra("timestamp", timestamp)
        intent.putExtra("file_dir", fileDir)
        intent.putExtra("filter_type", filterType)
        intent.putExtra("filter_clean_crop", filterCleanCrop)
        intent.putExtra("filter_factor", filterFactor)
    }

    override fun equals(other: Any?): Boolean {
        // Two pages that both lack a row id (-1) compare as equal.
        return (other != null
                && other is ScanPage && rowId == other.rowId)
    }

    override fun hashCode(): Int {
        return rowId.hashCode()
    }

    fun hasRowId(): Boolean {
        return rowId != -1L
    }

    fun setDocId(docId: Long) {
        this.docId = docId
    }

    fun setTimestamp(s: String?) {
        timestamp = if (s == null || s.length == 0) createTimestamp() else s
    }

    fun setFilterType(i: Int): Boolean {
        if (i != filterType) {
            // The check compares the raw id, so with filterType already 1, passing 99 stores 1 and
            // still returns true.
            filterType = resolveFilterType(i)
            return true
        }
        return false
    }

    fun setFilterFactor(factor: Int): Boolean {
        var factor = factor
        // Negative factors fall back to 50 and values over 100 are capped at 100, so -3 gives 50
        // and 150 gives 100. Returns true only when the stored value changes.
        if (factor < 0) factor = 50
        if (factor > 100) factor = 100
        if (factor != filterFactor) {
            filterFactor = factor
            return true
        }
        return false
    }

    /**
     * Builds the path of the image file of the given type (1 to 5) inside [fileDir].
     *
     * @param fileType the type of the file
     * @return the path of the file
     */
    fun getFilePath(fileType: Int): String {
        var fName: String? = null
        // Types outside 1 to 5 throw NotImplementedError.
        when (fileType) {
            1 -> fName = "IMG"
            2 -> fName = "THUMB"
            3 -> fName = "CROPPED"
            4 -> fName = "CROPPED_CLEANED"
            5 -> fName = "FINAL"
            else -> throw NotImplementedError("Need to implement another FileType name.")
        }

        // For example, fileDir "/scans", type 3 and timestamp T give "/scans/CROPPED_T.jpg".
        return "$fileDir/${fName}_$timestamp.jpg"
    }

}

/*
 * Each getter looks a column up by name. getColumnIndex returns -1 for an unknown column, and in
 * that case, or for a SQL NULL, the default is returned.
 */
package app.loan.docs

import android.database.Cursor

/** Column reads that give the default for a missing column or a null value. */
object CursorReader {

    fun getLong(cursor: Cursor, column: String, default: Long): Long {
        val index = cursor.getColumnIndex(column)
        return if (index >= 0 && !cursor.isNull(index)) cursor.getLong(index) else default
    }

    fun getInt(cursor: Cursor, column: String, default: Int): Int {
        val index = cursor.getColumnIndex(column)
        return if (index >= 0 && !cursor.isNull(index)) cursor.getInt(index) else default
    }

    /**
     * For example, a NULL name column gives default instead of null.
     */
    fun getString(cursor: Cursor, column: String, default: String): String {
        val index = cursor.getColumnIndex(column)
        return if (index >= 0 && !cursor.isNull(index)) cursor.getString(index) else default
    }
}

/*
 * Parses push-record answers from the mark-as-read mutation and from the records query. It checks
 * that toRecordIds and toPageInfo each read their own path inside each operation's data. A shared
 * meta fragment puts the same counts under both answers, so any difference must come from the path
 * that was read.
 */
package app.mapper

import app.device.RecordMeta
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import unnamed.MarkPushMessageRecordsAsReadMutation
import unnamed.PushMessageRecordsQuery

/** Push-record answers read through the operations' parsers and mapped to ids and counts. */
class RecordMappersTest {

    /**
     * The meta fragment has a null cursor, which toPageInfo turns into "".
     */
    private val meta = """{"__typename":"PageInfo","meta":{"__typename":"RecordsMeta","unreadCount":3,"totalCount":9,"cursor":null}}"""

    @Test
    fun countsAndIdsComeFromEachOperationsPathAndMissingLevelsGiveDefaults() {
        val marked = MarkPushMessageRecordsAsReadMutation(listOf("r1", "r2"), true).parse(Buffer().writeUtf8(
            """{"data":{"markPushMessageRecordsAsRead":{"__typename":"Result","ids":["r1","r2"],
               "pushMessageRecords":{"__typename":"Records","pageInfo":$meta}}}}"""))
        assertEquals(listOf("r1", "r2"), marked.toRecordIds())
        // The mutation's ids come back in order, and the meta gives 3 unread and 9 in total.
        assertEquals(RecordMeta(3, 9, ""), marked.toPageInfo())

        val page = PushMessageRecordsQuery("c").parse(Buffer().writeUtf8(
            """{"data":{"pushMessageRecords":{"__typename":"PushMessageRecords","records":{"__typename":"Records","pageInfo":$meta}}}}"""))
        assertEquals(RecordMeta(3, 9, ""), page.toPageInfo())
        // The query's answer holds no ids, so toRecordIds gives an empty list.
        assertEquals(emptyList<String>(), page.toRecordIds())

        // A null pushMessageRecords makes toPageInfo fall back to zero counts and an empty cursor.
        val empty = PushMessageRecordsQuery(null).parse(Buffer().writeUtf8("""{"data":{"pushMessageRecords":null}}"""))
        assertEquals(RecordMeta(0, 0, ""), empty.toPageInfo())
    }
}

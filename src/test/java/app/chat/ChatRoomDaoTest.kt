/*
 * Runs the chat DAO from ChatDatabase against the Robolectric application. It checks that messages
 * are saved, replaced by guid and paged after a channel's last-read time. It also checks failure
 * dates, deletion and cache clearing, and that marking a channel read resets its stored unread
 * count.
 */
package app.chat

import app.chat.model.Channel
import app.chat.model.LastUpdated
import app.chat.model.Message
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ChatRoomDaoTest {

    private val dao = ChatDatabase.dao(RuntimeEnvironment.getApplication())

    /**
     * Every message goes to channel "c1" with its time in milliseconds.
     */
    private fun message(guid: String, time: Long, failed: Boolean = false) =
        Message(guid, "c1", "text $guid", Date(time), "Ann", isFailed = failed)

    @Test
    fun messagesAreStoredReplacedAndPagedAfterTheLastReadTime() = runBlocking {
        (1L..7L).forEach { dao.saveMessage(message("m$it", it * 1000)) }
        // Saving m7 again with the same guid replaces the row rather than adding one, so m7 is
        // counted once below.
        dao.saveMessage(message("m7", 7000, failed = true))
        dao.saveLastRead(LastUpdated("c1", Date(1500)))

        val after = dao.getLastRead("c1")!!.date.time
        // m2 through m7 lie after the last-read time of 1500, six in all. With a limit of 5 the
        // test expects the five newest, m3 to m7, oldest first.
        assertEquals(listOf("m3", "m4", "m5", "m6", "m7"), dao.fetchMessagesAfter("c1", after, 5).map { it.guid })
        // The failed date comes from the replaced m7 row at 7000; a channel with no failed message
        // gives null.
        assertEquals(Date(7000), dao.getLastFailedDate("c1"))
        assertNull(dao.getLastFailedDate("c2"))
        assertNull(dao.getLastRead("c2"))

        dao.deleteMessage("m7")
        assertNull(dao.getMessage("m7"))
        assertEquals("text m6", dao.getMessage("m6")!!.text)

        // After close() and clearCache(), the stored messages are gone as well, so m6 no longer
        // reads back.
        dao.close()
        dao.clearCache()
        assertNull(dao.getMessage("m6"))
    }

    @Test
    fun readingAChannelClearsItsUnreadCount() = runBlocking {
        // The channel starts with three unread messages.
        dao.saveChannels(listOf(Channel(1, "c1", unreadCount = 3)))
        dao.markChannelRead("c1")
        // The channel row is read back through the fetched channel's failed date only, so check the table.
        val db = ChatDatabase.open(RuntimeEnvironment.getApplication())
        // Expects markChannelRead to have written 0 to unread_count for "c1".
        db.query("SELECT unread_count FROM chat_channels WHERE guid = ?", arrayOf("c1")).use {
            it.moveToFirst()
            assertEquals(0, it.getInt(0))
        }
    }
}

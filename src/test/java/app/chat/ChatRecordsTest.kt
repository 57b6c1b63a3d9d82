package app.chat

import app.chat.model.Channel
import app.chat.model.ChannelSummary
import app.chat.model.ChatMessage
import app.chat.model.Message
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import util.formatChatDate

class ChatRecordsTest {

    @Test
    fun summaryTakesArrivingMessage() {
        val summary = ChannelSummary(
            Channel(id = 7, guid = "c1", displayName = "Ann", updatedAt = Date(100)),
            messages = listOf(ChatMessage(guid = "m1", channelGuid = "c1", text = "old"))
        )
        // A message from someone else becomes the last one and counts as unread; the same guid
        // again replaces the entry instead of adding one.
        val received = summary.withMessage(Message("m2", "c1", "hi", Date(200), "Ann"), increaseUnread = true)
        assertEquals("hi", received.channel.lastMessage)
        assertTrue(received.channel.hasUnread)
        assertEquals(listOf("m1", "m2"), received.messages.map { it.guid })
        val again = received.withMessage(Message("m2", "c1", "hi!", Date(300), "Ann"), increaseUnread = false)
        assertEquals(listOf("m1", "m2"), again.messages.map { it.guid })
        assertEquals(1, again.channel.unreadCount)

        // A failed own message marks the failure time and leaves the last message as it was.
        val failed = received.withMessage(Message("m3", "c1", "oops", Date(400), "Me", isSelf = true, isFailed = true), false)
        assertEquals("hi", failed.channel.lastMessage)
        assertEquals(Date(400), failed.channel.lastFailedDate)
        assertTrue(failed.messages.last().isNotDelivered)
    }

    @Test
    fun deepCopyKeepsDividerAndDateHeaderNamesToday() {
        val message = ChatMessage(guid = "m1", isUnread = true).apply { showsUnreadDivider = false }
        assertFalse(message.deepCopy().showsUnreadDivider)

        val now = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 5, 15, 4) }.time
        // Today's messages get a resource reference with the colon of the time escaped; older ones
        // the day and time.
        assertEquals("res:chat_date_today:3\\:04 PM", now.formatChatDate(now))
        val before = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 1, 9, 30) }.time
        assertEquals("Mar 1, 9:30 AM", before.formatChatDate(now))
    }
}

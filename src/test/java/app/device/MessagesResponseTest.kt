/*
 * Turns push-message records into Message lists along two paths. A GraphQL page is parsed by the
 * generated query and then mapped by MessagesResponse.mapper, and a REST object is read by
 * MessagesResponseParser. Both paths must fill id, title, body and sender from the same JSON
 * names. The GraphQL path also attaches the page cursor and the has-more flag.
 */
package app.device

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import com.apollographql.apollo.api.ScalarTypeAdapters
import okio.Buffer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import unnamed.PushMessageRecordsQuery
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/** Push-message records read into inbox messages, from the GraphQL page and from a REST answer. */
class MessagesResponseTest {

    /**
     * Timestamps carry milliseconds and a zone and are read in UTC; the X pattern accepts the
     * trailing Z.
     */
    private val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX").apply { timeZone = TimeZone.getTimeZone("UTC") }
    /**
     * parse gets this adapter map so that created_at, declared with the custom datetime scalar,
     * becomes a Date.
     */
    private val adapters = ScalarTypeAdapters(mapOf(FieldDataType.ISO8601DATETIME to object : CustomTypeAdapter<Date> {
        override fun decode(value: CustomTypeValue<*>): Date = iso.parse(value.value.toString())!!
        override fun encode(value: Date): CustomTypeValue<*> = CustomTypeValue.GraphQLString(iso.format(value))
    }))

    /**
     * Builds one record with the given id and title. Its body is Body plus the id, and every
     * record has the same sender and loan guid.
     */
    private fun record(id: String, title: String) = """{"__typename":"PushMessageRecord","id":"$id","effective_title":"$title",
        "message":"Body $id","action_type":null,"detail":null,"marked_as_read":false,"created_at":"2024-05-01T10:00:00.000Z",
        "from_user":{"__typename":"User","name":"Ann Lee","email":null},"loanGuid":"L1","loanAppGuid":null,"contextTitle":null}"""

    @Test
    fun aPageBecomesMessagesAndOnlyTheLastCarriesTheNextCursor() {
        val page = PushMessageRecordsQuery(null).parse(Buffer().writeUtf8(
            """{"data":{"pushMessageRecords":{"__typename":"PushMessageRecords","records":{"__typename":"Records",
               "pageInfo":{"__typename":"PageInfo","meta":{"__typename":"RecordsMeta","unreadCount":2,"totalCount":60,"cursor":"c50"},"hasNextPage":true},
               "nodes":[${record("m1", "Welcome")},${record("m2", "Docs due")}]}}}}"""), adapters)
        // The page holds two records with cursor c50, and messages keep node order.
        val messages = MessagesResponse.mapper(page).messages
        assertEquals(listOf("m1", "m2"), messages.map { it.id })
        assertEquals(listOf("Body m1", "Welcome", "Ann Lee", "L1"), messages[0].let { listOf(it.body, it.title, it.fromName, it.loanGuid) })
        // Only the last message of a page carries the cursor and has-more flag; the first has a
        // null cursor.
        assertNull(messages[0].nextCursor)
        assertEquals("c50" to true, messages[1].nextCursor to messages[1].hasMore)

        // A null pushMessageRecords gives an empty list instead of failing.
        val empty = PushMessageRecordsQuery(null).parse(Buffer().writeUtf8("""{"data":{"pushMessageRecords":null}}"""), adapters)
        assertEquals(emptyList<Message>(), MessagesResponse.mapper(empty).messages)
    }

    @Test
    fun theRestAnswerIsReadWithTheSameFieldNames() {
        val json = JSONObject("""{"conversations":[{"id":"7","effective_title":"Hi","message":"Text","marked_as_read":true,
            "from_user":{"name":"Bo"}}]}""")
        // The REST answer lists records under conversations, and marked_as_read becomes read.
        val message = MessagesResponseParser(json).messages.single()
        assertEquals(listOf("7", "Hi", "Text", "Bo"), listOf(message.id, message.title, message.body, message.fromName))
        assertEquals(true, message.read)
    }
}

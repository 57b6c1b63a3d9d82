package unnamed

import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The viewer's address query: the url is read, an unknown document reads as null, guid is sent. */
class DocumentUrlQueryTest {

    private fun parse(json: String) = DocumentUrlQuery("d1").parse(Buffer().writeUtf8(json)).data!!

    @Test
    fun urlIsReadAndGuidSent() {
        val data = parse("""{"data":{"document":{"__typename":"LoanDoc","url":"https://host/d1.pdf"}}}""")
        assertEquals("https://host/d1.pdf", data.document()!!.url())
        assertNull(parse("""{"data":{"document":null}}""").document())
        assertNull(parse("""{"data":{"document":{"__typename":"LoanDoc","url":null}}}""").document()!!.url())
        assertEquals(mapOf("guid" to "d1"), DocumentUrlQuery("d1").variables().valueMap())
    }
}

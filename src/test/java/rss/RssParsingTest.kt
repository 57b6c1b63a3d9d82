/*
 * Runs an RSS 2.0 document through NewsFeedRss.responseConverter from a response body. It checks
 * the channel title, item order, a CDATA description, the guid fallback and the media thumbnail.
 */
package rss

import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RssParsingTest {

    @Test
    fun channelAndItemsAreReadWithImageAndGuidFallback() {
        val xml = """<?xml version="1.0"?><rss version="2.0" xmlns:media="http://search.yahoo.com/mrss/"><channel>
            <title>Rates news</title><link>https://x.test</link>
            <item><title>Rates fall</title><link>https://x.test/1</link>
              <description><![CDATA[<p>Lower <b>rates</b></p>]]></description><pubDate>Mon, 01 Jan 2024 10:00:00 GMT</pubDate>
              <media:thumbnail url="https://x.test/1.png"/></item>
            <item><title>Second</title><link>https://x.test/2</link><guid>g-2</guid></item>
            </channel></rss>"""
        val feed = NewsFeedRss.responseConverter.convert(xml.toResponseBody())!!
        assertEquals("Rates news", feed.title)
        assertEquals(listOf("Rates fall", "Second"), feed.items.map { it.title })
        // The CDATA description keeps its HTML tags as text.
        assertEquals("<p>Lower <b>rates</b></p>", feed.items[0].description)
        // The first item has no guid, so its link stands in.
        assertEquals("https://x.test/1", feed.items[0].guid)
        // The image comes from the media:thumbnail url attribute. The second item has none and
        // gets null.
        assertEquals("https://x.test/1.png", feed.items[0].imageUrl)
        assertEquals("g-2", feed.items[1].guid)
        assertNull(feed.items[1].imageUrl)
    }
}

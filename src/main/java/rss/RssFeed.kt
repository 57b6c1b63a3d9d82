/*
 * Parses an RSS document in a single pull-parser pass. Inside an item, a map collects each child
 * element's trimmed text by tag name, along with the first image url found. At the item's end tag
 * that map becomes an RssItem and is dropped. Outside items, the first non-empty title closes into
 * the channel title.
 */
package rss

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream

/** One entry of an RSS 2.0 feed. */
data class RssItem(
    val title: String,
    val link: String,
    val description: String,
    val pubDate: String,
    val guid: String,
    val imageUrl: String?
)

/**
 * Reads an RSS 2.0 document: the channel's title and its items in feed order. An item's image is
 * its enclosure or media:content/media:thumbnail url; its guid falls back to its link.
 */
object RssFeed {

    fun parse(input: InputStream): Pair<String, List<RssItem>> {
        val parser = Xml.newPullParser()
        // With namespaces off, prefixed tags arrive under their literal names, such as
        // media:content, which the branch below matches.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(input, null)
        var channelTitle = ""
        val items = ArrayList<RssItem>()
        var fields: MutableMap<String, String>? = null
        var text = StringBuilder()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    // Text is reset at each start and end tag, so the value read at an end tag
                    // holds only the text since the previous tag.
                    text = StringBuilder()
                    // fields is null outside an item, so image tags there are ignored; putIfAbsent
                    // keeps an item's first image url.
                    when (parser.name) {
                        "item" -> fields = HashMap()
                        "enclosure", "media:content", "media:thumbnail" ->
                            parser.getAttributeValue(null, "url")?.let { url -> fields?.putIfAbsent("image", url) }
                    }
                }
                XmlPullParser.TEXT, XmlPullParser.CDSECT -> text.append(parser.text)
                XmlPullParser.END_TAG -> {
                    val value = text.toString().trim()
                    val item = fields
                    when {
                        parser.name == "item" && item != null -> {
                            items.add(RssItem(
                                title = item["title"] ?: "",
                                link = item["link"] ?: "",
                                description = item["description"] ?: "",
                                pubDate = item["pubDate"] ?: "",
                                guid = item["guid"] ?: item["link"] ?: "",
                                imageUrl = item["image"]
                            ))
                            fields = null
                        }
                        // Empty values are not stored, so an empty guid element still lets guid
                        // fall back to link.
                        item != null -> if (value.isNotEmpty()) item[parser.name] = value
                        // An empty first title leaves channelTitle empty, so the next title
                        // outside an item can still fill it.
                        parser.name == "title" && channelTitle.isEmpty() -> channelTitle = value
                    }
                    text = StringBuilder()
                }
            }
        }
        return channelTitle to items
    }
}

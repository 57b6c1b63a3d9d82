/*
 * Wraps a feed parsed by RssFeed as the blog feed, with a Retrofit converter that reads and closes
 * the response body.
 */
package rss

import okhttp3.ResponseBody
import retrofit2.Converter

/** The lender's blog feed (blog/rss/<device>.xml). */
class BlogRss(val title: String, val items: List<RssItem>) {

    companion object {
        @JvmField
        val responseConverter: Converter<ResponseBody, BlogRss> = Converter { body ->
            body.use { RssFeed.parse(it.byteStream()).let { (title, items) -> BlogRss(title, items) } }
        }
    }
}

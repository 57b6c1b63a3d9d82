/*
 * Wraps a feed parsed by RssFeed as the news feed, with a Retrofit converter that reads and closes
 * the response body.
 */
package rss

import okhttp3.ResponseBody
import retrofit2.Converter

/** The app's news feed (news_feed/rss.xml). */
class NewsFeedRss(val title: String, val items: List<RssItem>) {

    companion object {
        @JvmField
        val responseConverter: Converter<ResponseBody, NewsFeedRss> = Converter { body ->
            body.use { RssFeed.parse(it.byteStream()).let { (title, items) -> NewsFeedRss(title, items) } }
        }
    }
}

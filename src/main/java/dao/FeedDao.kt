package dao

import androidx.room.Dao

/** Room access to the cached news and blog feeds of [com.ralmetia.rss.data.RssDatabase]; no query is used yet. */
@Dao
interface FeedDao

/*
 * Room database base type exposing its feed data access object as an abstract property.
 */
package com.ralmetia.rss.data

import androidx.room.RoomDatabase
import dao.FeedDao

abstract class RssDatabase : RoomDatabase() {

    abstract val feedDao: FeedDao
}

package caches

import android.util.LruCache

/*
 * Small in-memory caches the component holds once each (app.di.ModelFactory), each keeping at
 * most maxSize entries and dropping the least recently used.
 */

/** The lender's configuration values by key. */
class ConfigCache(maxSize: Int) : LruCache<String, Any>(maxSize)

/** Session values by key. */
class SessionCache(maxSize: Int) : LruCache<String, Any>(maxSize)

/** Users by guid. */
class UserCache(maxSize: Int) : LruCache<String, Any>(maxSize)

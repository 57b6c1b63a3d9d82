package app.cache

import android.util.LruCache
import app.share.ProfileShareInfo

/** Sharing content fetched per contact guid, at most maxSize contacts. */
class SharingContentCache(maxSize: Int) {

    private val content = LruCache<String, ProfileShareInfo>(maxSize)

    fun get(guid: String): ProfileShareInfo? = content.get(guid)

    fun save(guid: String, info: ProfileShareInfo) {
        content.put(guid, info)
    }
}

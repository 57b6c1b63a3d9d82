/*
 * Persists paging counts per contact type as JSON strings in preferences, one entry under
 * CONTACTS_META per type's key. putMeta serializes a ContactPageCount through its map form,
 * getMeta parses it back, and clearMeta writes null for one type or for all of them.
 */
package app.contacts2

import app.contacts3.ContactType
import app.paging.ContactPageCount
import com.ralmetia.core.data.CacheKey
import org.json.JSONObject
import app.network.RetrofitConverters
import prefs.Preferences

class ContactsMetaStore(private val prefs: Preferences) {

    fun clearMeta(contactType: ContactType?) {
        if (contactType != null) {
            prefs.putString(CacheKey.CONTACTS_META, contactType.key(), null)
        } else {
            // A null type clears the entry of every ContactType value.
            for (type in ContactType.values()) {
                prefs.putString(CacheKey.CONTACTS_META, type.key(), null)
            }
        }
    }

    fun getMeta(contactType: ContactType): ContactPageCount? {
        val metaJson = prefs.getString(CacheKey.CONTACTS_META, contactType.key())
        try {
            if (metaJson != null) {
                return ContactPageCount.fromJson.invoke(JSONObject(metaJson))
            }
            return null
        } catch (ignored: Exception) {
            return null
        }

    }

    fun putMeta(contactType: ContactType, pageCount: ContactPageCount?) {
        // A null pageCount stores null, removing the entry the same way clearMeta does.
        prefs.putString(
            CacheKey.CONTACTS_META, contactType.key(),
            pageCount?.toMap()?.let { RetrofitConverters.toJson(it) }
        )
    }
}

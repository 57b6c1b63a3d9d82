package app.cache

import android.util.LruCache
import app.forms.FormData

/** The loan-application forms last loaded, by loan app guid, at most maxSize of them (least recently used dropped first). */
class InMemoryFormCache(maxSize: Int = 5) {

    private val forms = LruCache<String, FormData>(maxSize)

    fun put(guid: String, form: FormData) {
        forms.put(guid, form)
    }

    operator fun get(guid: String): FormData? = forms.get(guid)

    fun remove(guid: String) {
        forms.remove(guid)
    }

    fun clear() = forms.evictAll()
}

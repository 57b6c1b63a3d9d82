package cache

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Values kept in memory for the app's lifetime, under a key, so a screen can be shown again
 * without waiting on the network. [clear] drops everything (for example at logout).
 */
@Singleton
class DataCache @Inject constructor() {
    private val values = HashMap<String, Any>()

    @Synchronized
    fun put(key: String, value: Any) {
        values[key] = value
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> get(key: String): T? = values[key] as T?

    @Synchronized
    fun remove(key: String) {
        values.remove(key)
    }

    @Synchronized
    fun clear() = values.clear()
}

/*
 * Base of every locally stored stat: subclasses provide type and msg, while the sender fills in
 * guid and appVersion after construction. The timestamp is fixed when the object is created, and
 * toPayload turns the entry into the map shape that is stored or sent.
 */
package app.analytics

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

public abstract class StatEntry {
    public abstract val type: String

    public abstract val msg: Map<String, Any>

    public var retryCount: Int = -1

    public var guid: String = ""

    public var appVersion: String = ""

    /**
     * Set once in init to the creation time, not the save or send time.
     */
    public var timestamp: String

    init {
        val instance = Calendar.getInstance()

        val sdf = DATE_FORMAT
        // The formatter is one shared static instance and is not thread-safe, and its time zone is
        // changed for each call, so formatting and the time zone change are done under one lock.
        timestamp = synchronized(sdf) {
            sdf.timeZone = instance.timeZone

            sdf.format(instance.time)
        }
    }

    /**
     * guid and appVersion are read at call time, so they must be stamped before this is called or
     * their default values go out.
     */
    public fun toPayload(): Map<String, Any> =
        mapOf(
            "user_guid" to guid,
            "app_version" to appVersion,
            "type" to type,
            "timestamp" to timestamp,
            "msg" to msg,
        )

    override fun toString(): String {
        val msgStr =
            msg
                .map { e -> "${e.key}: ${e.value}" }
                .joinToString(separator = ", ")
        // Produces text such as "open { screen: home, count: 2}", with no space before the closing
        // brace.
        return "$type { $msgStr}"
    }

    private companion object {
        @Suppress("SpellCheckingInspection")
        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
    }
}

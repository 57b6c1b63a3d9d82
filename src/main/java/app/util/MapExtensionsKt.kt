/*
 * Reads values out of nested string-keyed maps using dot-separated keys. findDeepValue descends
 * one map level per key segment and passes the last segment to a lookup function. getString uses
 * StringValueLookup for that lookup, and getDate parses the resulting string, substituting a fixed
 * date on failure.
 */
package app.util

import java.util.Date

fun Map<String, Any>.getString(key: String, defaultVal: String = ""): String {
    // The cast holds because StringValueLookup returns a String or null, and null is replaced by
    // the String default.
    return findDeepValue(key, defaultVal, StringValueLookup) as String
}


fun Map<String, Any>.getDate(inputKey: String): Date {
    val dateString = this.getString(inputKey)
    return try {
        parseDateOrNow(dateString)
    } catch (e: Exception) {
        // Any parse exception yields a fixed Date built from this millisecond timestamp.
        Date(99999999999)
    }
}

/**
 * The set mixes strings, a Boolean and an Int. Because contains uses equals, values such as 1L,
 * 1.0 or "TRUE " (with a trailing space) are not truthy.
 */
private val TRUTHY_VALUES = setOf("TRUE", "True", "true", "1", "T", "t", "yes", "y", "Y", true, 1)

// Convenience method for testing a generic value if its truthy
fun Any?.isTruthy(): Boolean = this != null && TRUTHY_VALUES.contains(this)

/**
 * Method to parse maps more easily. Follows a dot-separated key through nested maps.
 */
fun Map<String, Any>.findDeepValue(fullKey: String, defaultVal: Any, op: (key: String, map: Map<String, Any>) -> Any?): Any {
    var currentMap: Map<String, Any>? = this
    var key = fullKey
    while (key.contains(".")) {
        // Splitting at the first dot only means "a.b.c" yields "a" and "b.c". If the value under
        // "a" is not a map, currentMap becomes null and the next check returns defaultVal.
        val keys = key.split("\\.".toRegex(), 2).toTypedArray()
        if (currentMap != null && currentMap.containsKey(keys[0])) {
            currentMap = if (currentMap[keys[0]] is Map<*, *>) currentMap[keys[0]] as Map<String, Any>? else null
            key = keys[1]
        } else {
            return defaultVal
        }
    }
    if (currentMap != null && currentMap.containsKey(key)) {
        // A null result from op also falls back to defaultVal.
        return op(key, currentMap) ?: return defaultVal
    } else {
        return defaultVal
    }
}

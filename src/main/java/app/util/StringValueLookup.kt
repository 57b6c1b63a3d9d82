/*
 * Lookup passed to findDeepValue that returns a map entry as a string, or null when no usable
 * value exists.
 */
package app.util

internal object StringValueLookup : (String, Map<String, Any>) -> Any? {
    override fun invoke(acc: String, map: Map<String, Any>): String? {
        val value = map[acc]
        // Blank strings and "null" in any letter case become null, so callers fall back to their
        // default. Numbers and booleans are stringified, so 3.0 gives "3.0". Any other type,
        // including a nested map, gives null.
        return when (value) {
            is String -> value.takeUnless { it.isBlank() || it.equals("null", true) }
            is Boolean -> value.toString()
            is Number -> value.toString()
            else -> null
        }
    }
}

package json

import org.json.JSONArray
import org.json.JSONObject

/**
 * The object as a map of its keys, in the object's key order. Nested objects become maps, arrays
 * become lists and JSON null becomes null.
 */
fun JSONObject.toMap(): Map<String, Any?> {
    val map = LinkedHashMap<String, Any?>()
    for (key in keys()) {
        map[key] = plainValue(opt(key))
    }
    return map
}

private fun plainValue(value: Any?): Any? = when (value) {
    JSONObject.NULL, null -> null
    is JSONObject -> value.toMap()
    is JSONArray -> (0 until value.length()).map { plainValue(value.opt(it)) }
    else -> value
}

package app.util

import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

/**
 * Reads fields of a JSON object for the model parsers. A key may be a dotted path
 * ("report.accounts") into nested objects. A missing field or a JSON null gives the default:
 * "" for strings, the given value for numbers and flags, an empty list for lists and null for
 * objects. Several callers name the same read differently (string / getString / readString);
 * those names are kept side by side here.
 */
object JsonFieldReader {

    /** The object that holds the last segment of [path], and that segment. */
    private fun locate(json: JSONObject, path: String): Pair<JSONObject, String>? {
        val parts = path.split('.')
        var current = json
        for (part in parts.dropLast(1)) {
            current = current.optJSONObject(part) ?: return null
        }
        return current to parts.last()
    }

    private fun value(json: JSONObject, path: String): Any? {
        val (owner, key) = locate(json, path) ?: return null
        val value = owner.opt(key)
        return if (value == null || value == JSONObject.NULL) null else value
    }

    @JvmStatic
    fun optionalString(json: JSONObject, path: String): String? = value(json, path)?.toString()

    @JvmStatic
    fun stringOr(json: JSONObject, path: String, default: String): String = optionalString(json, path) ?: default

    @JvmStatic
    fun string(json: JSONObject, path: String): String = stringOr(json, path, "")

    @JvmStatic
    fun getString(json: JSONObject, path: String): String = string(json, path)

    @JvmStatic
    fun readString(json: JSONObject, path: String): String = string(json, path)

    @JvmStatic
    fun readOptionalString(json: JSONObject, path: String): String? = optionalString(json, path)

    @JvmStatic
    fun getStringOrDefault(json: JSONObject, path: String, default: String): String = stringOr(json, path, default)

    @JvmStatic
    fun boolean(json: JSONObject, path: String, default: Boolean): Boolean = when (val v = value(json, path)) {
        is Boolean -> v
        is Number -> v.toInt() != 0
        is String -> v.toBooleanStrictOrNull() ?: default
        else -> default
    }

    @JvmStatic
    fun getBoolean(json: JSONObject, path: String, default: Boolean): Boolean = boolean(json, path, default)

    @JvmStatic
    fun int(json: JSONObject, path: String, default: Int): Int = when (val v = value(json, path)) {
        is Number -> v.toInt()
        is String -> v.trim().toIntOrNull() ?: default
        else -> default
    }

    @JvmStatic
    fun optInt(json: JSONObject, path: String, default: Int): Int = int(json, path, default)

    @JvmStatic
    fun readInt(json: JSONObject, path: String, default: Int): Int = int(json, path, default)

    /** A date string read with [parseDate]; null when missing or unreadable. */
    @JvmStatic
    fun getDate(json: JSONObject, path: String): Date? = parseDate(optionalString(json, path))

    /** The nested object at [path] read with [parser], or null when there is none. */
    @JvmStatic
    fun <T> parsed(json: JSONObject, path: String, parser: (JSONObject) -> T): T? =
        (value(json, path) as? JSONObject)?.let(parser)

    @JvmStatic
    fun <T> getObject(json: JSONObject, path: String, parser: (JSONObject) -> T): T? = parsed(json, path, parser)

    @JvmStatic
    fun <T> optObject(json: JSONObject, path: String, parser: (JSONObject) -> T): T? = parsed(json, path, parser)

    /** The objects of the array at [path], each read with [parser]; entries that are not objects are skipped. */
    @JvmStatic
    fun <T> list(json: JSONObject, path: String, parser: (JSONObject) -> T): List<T> {
        val array = value(json, path) as? JSONArray ?: return emptyList()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let(parser) }
    }

    @JvmStatic
    fun <T> optionalList(json: JSONObject, path: String, parser: (JSONObject) -> T): List<T> = list(json, path, parser)

    @JvmStatic
    fun <T> getList(json: JSONObject, path: String, parser: (JSONObject) -> T): List<T> = list(json, path, parser)

    @JvmStatic
    fun <T> readList(json: JSONObject, path: String, parser: (JSONObject) -> T): List<T> = list(json, path, parser)
}

/** Extension forms of [JsonFieldReader] for parsers that read a JSONObject receiver. */
fun <T> JSONObject.getObjectList(key: String, parser: (JSONObject) -> T): List<T> = JsonFieldReader.list(this, key, parser)

fun <T> JSONObject.getList(key: String, parser: (JSONObject) -> T): List<T> = JsonFieldReader.list(this, key, parser)

fun JSONObject.getString(key: String, default: String): String = JsonFieldReader.stringOr(this, key, default)

fun JSONObject.getString2(key: String): String = JsonFieldReader.string(this, key)

fun JSONObject.getJsonArray(key: String): JSONArray = optJSONArray(key) ?: JSONArray()

/** The value under key as text; "" when it is absent or null. */
fun JSONObject.stringValue(key: String): String = if (isNull(key)) "" else optString(key)

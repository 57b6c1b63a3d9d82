package app.util

import org.json.JSONObject
import java.util.Date

// Short readers for a JSONObject's fields, over JsonFieldReader (a missing or null key gives the
// default).

fun JSONObject.getStringOrEmpty(key: String): String = JsonFieldReader.string(this, key)

fun JSONObject.getStringOrNull(key: String): String? = JsonFieldReader.optionalString(this, key)

fun JSONObject.stringOrNull(key: String): String? = getStringOrNull(key)

fun JSONObject.getBooleanOrDefault(key: String, default: Boolean): Boolean = JsonFieldReader.boolean(this, key, default)

fun JSONObject.getBoolean(key: String, default: Boolean): Boolean = JsonFieldReader.boolean(this, key, default)

fun JSONObject.getIntOrDefault(key: String, default: Int): Int = JsonFieldReader.int(this, key, default)

/** The number at [key] (a number or a numeric text), else [default]. */
fun JSONObject.getDouble(key: String, default: Double): Double =
    if (isNull(key)) default else opt(key).toString().toDoubleOrNull() ?: default

fun JSONObject.getDate(key: String): Date? = JsonFieldReader.getDate(this, key)

/** The object at [key], or an empty object when it is missing or not an object. */
fun JSONObject.getChildObject(key: String): JSONObject = optJSONObject(key) ?: JSONObject()

fun JSONObject.getJsonObject(key: String): JSONObject = getChildObject(key)

/** The texts of the array at [key] (null entries left out), or [default] without an array. */
fun JSONObject.getStringList(key: String, default: List<String>): List<String> {
    val array = optJSONArray(key) ?: return default
    return (0 until array.length()).filter { !array.isNull(it) }.map { array.get(it).toString() }
}

/** The array at [key], each object read with [parser]; null when there is no array. */
fun <T> JSONObject.getListOrNull(key: String, parser: (JSONObject) -> T): List<T>? =
    if (optJSONArray(key) == null) null else JsonFieldReader.list(this, key, parser)

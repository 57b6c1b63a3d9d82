package json

import org.json.JSONArray
import org.json.JSONObject

/** The array's items as a list, in order; JSON nulls become null. */
fun JSONArray.fromJsonArray(): List<Any?> = (0 until length()).map { i -> opt(i).takeUnless { it == JSONObject.NULL } }

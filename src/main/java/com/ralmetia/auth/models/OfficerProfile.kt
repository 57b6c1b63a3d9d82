package com.ralmetia.auth.models

import app.util.JsonFieldReader
import org.json.JSONObject

/**
 * The expert picker's field on an auth screen: the search hint, and the attempt parameter (key and
 * value) that names the picked expert's profile.
 */
data class OfficerProfile(
    val hint: String,
    val key: String,
    val value: String
) {
    fun hint(): String = hint

    fun key(): String = key

    fun value(): String = value

    companion object {
        val PARSER: (JSONObject) -> OfficerProfile = { json ->
            OfficerProfile(
                hint = JsonFieldReader.string(json, "hint"),
                key = JsonFieldReader.string(json, "key"),
                value = JsonFieldReader.string(json, "value")
            )
        }
    }
}

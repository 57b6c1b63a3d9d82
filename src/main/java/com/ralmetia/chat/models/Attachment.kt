package com.ralmetia.chat.models

import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * A file attached to a chat message. path and thumbnailPath are relative to the environment's
 * base address (the screen puts the environment name before them).
 */
data class Attachment(
    val messageId: String = "",
    val guid: String = "",
    val signedUrl: String? = null,
    val bytes: Int? = null,
    val height: Int? = null,
    val type: String? = null,
    val name: String? = null,
    val path: String = signedUrl ?: "",
    val thumbnailPath: String = path
) {
    companion object {
        /** Reads a stored attachment from its JSON answer. */
        @JvmField
        val reader: Converter<ResponseBody, Attachment> = Converter { body ->
            val json = JSONObject(body.string())
            val url = json.optString("url").ifEmpty { null }
            Attachment(
                messageId = json.optString("message_id"),
                guid = json.optString("guid"),
                signedUrl = url,
                bytes = if (json.has("bytes")) json.optInt("bytes") else null,
                height = if (json.has("height")) json.optInt("height") else null,
                type = json.optString("content_type").ifEmpty { null },
                name = json.optString("name").ifEmpty { null },
                thumbnailPath = json.optString("thumbnail_url").ifEmpty { url ?: "" }
            )
        }
    }
}

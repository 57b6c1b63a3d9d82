package com.ralmetia.chat.models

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
)

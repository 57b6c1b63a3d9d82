package app.chat.model

import java.util.Date
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * A message as stored on the device for notifications: its text, sender name and time, whether
 * the current user wrote it, and whether sending it failed.
 */
data class Message(
    val guid: String,
    val channelGuid: String,
    val text: String,
    val date: Date,
    val name: String,
    val isSelf: Boolean = false,
    var isFailed: Boolean = false
) {
    /** The message as an entry of a channel's list. */
    fun toChatMessage(isUnread: Boolean = false): ChatMessage = ChatMessage(
        guid = guid,
        channelGuid = channelGuid,
        isFromCurrentUser = isSelf,
        authorName = name,
        createdAt = date,
        text = text,
        isOutgoing = isSelf,
        isUnread = isUnread,
        isNotDelivered = isFailed
    )
}

/** Links a stored message to the channel it belongs to. */
data class MessageRef(val channelId: Int, val messageGuid: String)

/** When the user last read a channel. */
data class LastUpdated(val channelGuid: String, val date: Date)

/** An upload of a picked file (Base64 content and its MIME type) for the message messageId. */
data class AttachmentRequest(val messageId: String, val contentType: String, val filePath: String) {
    companion object {
        /** The JSON body of the upload request. */
        @JvmField
        val writer: Converter<AttachmentRequest, RequestBody> = Converter { request ->
            JSONObject()
                .put("message_id", request.messageId)
                .put("content_type", request.contentType)
                .put("file", request.filePath)
                .toString()
                .toRequestBody("application/json".toMediaType())
        }
    }
}

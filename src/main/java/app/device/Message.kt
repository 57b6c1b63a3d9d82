package app.device

import app.loan2.PushMessageRecordList
import app.util.JsonFieldReader
import com.facebook.crypto.Entity
import org.json.JSONObject
import java.util.Date

/**
 * One inbox message (a push message record) as the device keeps it. The body is stored encrypted
 * ([encryptedBody]) and decrypted into [body] for display; the last message of a loaded page
 * carries the cursor of the next page and whether one follows.
 */
data class Message(
    val id: String,
    val title: String = "",
    var body: String = "",
    val actionType: String? = null,
    val detail: String? = null,
    val read: Boolean = false,
    val createdAt: Date? = null,
    val fromName: String? = null,
    val fromEmail: String? = null,
    val loanGuid: String? = null,
    val loanAppGuid: String? = null,
    val contextTitle: String? = null,
    val encryptedBody: ByteArray = ByteArray(0),
    var pendingSync: Boolean = false,
    var nextCursor: String? = null,
    var hasMore: Boolean? = null
) {

    companion object {

        /** The name the message bodies are encrypted under. */
        fun getCryptoEntity(): Entity = Entity.create("push_messages")

        /** A record of the push-message records query. */
        val mapper: (PushMessageRecordList.Node) -> Message = { node ->
            val record = node.fragments.pushMessageRecordDetails
            Message(
                id = record.id,
                title = record.effectiveTitle,
                body = record.message,
                actionType = record.actionType,
                detail = record.detail,
                read = record.markedAsRead,
                createdAt = record.createdAt,
                fromName = record.fromUser?.name,
                fromEmail = record.fromUser?.email,
                loanGuid = record.loanGuid,
                loanAppGuid = record.loanAppGuid,
                contextTitle = record.contextTitle
            )
        }

        /** A message of the REST answer, with the same field names as the GraphQL record. */
        val converter: (JSONObject) -> Message = { json ->
            Message(
                id = JsonFieldReader.string(json, "id"),
                title = JsonFieldReader.string(json, "effective_title"),
                body = JsonFieldReader.string(json, "message"),
                actionType = JsonFieldReader.optionalString(json, "action_type"),
                detail = JsonFieldReader.optionalString(json, "detail"),
                read = JsonFieldReader.boolean(json, "marked_as_read", false),
                createdAt = JsonFieldReader.getDate(json, "created_at"),
                fromName = JsonFieldReader.optionalString(json, "from_user.name"),
                fromEmail = JsonFieldReader.optionalString(json, "from_user.email"),
                loanGuid = JsonFieldReader.optionalString(json, "loanGuid"),
                loanAppGuid = JsonFieldReader.optionalString(json, "loanAppGuid"),
                contextTitle = JsonFieldReader.optionalString(json, "contextTitle")
            )
        }
    }
}

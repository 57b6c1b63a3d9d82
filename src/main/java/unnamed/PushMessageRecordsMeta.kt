package unnamed

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Counts and cursor of the user's push message records, as every push-record query and mutation
 * answers them under pageInfo.meta: unread and total records, and the cursor of the page.
 */
data class PushMessageRecordsMeta(val __typename: String, val unreadCount: Int, val totalCount: Int, val cursor: String?) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(FIELDS[0], __typename)
    writer.writeInt(FIELDS[1], unreadCount)
    writer.writeInt(FIELDS[2], totalCount)
    writer.writeString(FIELDS[3], cursor)
  }

  companion object {
    val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forInt("unreadCount", "unreadCount", null, false, null),
      ResponseField.forInt("totalCount", "totalCount", null, false, null),
      ResponseField.forString("cursor", "cursor", null, true, null)
    )

    operator fun invoke(reader: ResponseReader): PushMessageRecordsMeta = reader.run {
      val __typename = readString(FIELDS[0])!!
      val unreadCount = readInt(FIELDS[1])!!
      val totalCount = readInt(FIELDS[2])!!
      val cursor = readString(FIELDS[3])
      PushMessageRecordsMeta(__typename, unreadCount, totalCount, cursor)
    }
  }
}

/*
 * Converts one chat message between the Apollo response reader and writer and a Kotlin value. The
 * companion's invoke reads each key named in FIELDS into the constructor, and marshaller writes
 * the same keys back in the same order; the nested User and Attachment types do the same for their
 * own objects. Each FIELDS array is addressed by position, so a type's array, reader and writer
 * must list fields in one order, and inserting a field shifts every later index in all three. Keys
 * declared non-null (__typename, guid) are forced with !!, so a response missing one fails the
 * whole read with a NullPointerException.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date

/**
 * fragment ChatMessageDetails on ChannelMessage: one chat message with its author's name (alias of
 * fullName) and its attachments (alias of channelMessageAttachments).
 */
data class ChatMessageDetails(
  val __typename: String,
  val guid: String,
  val message: String?,
  val createdAt: Date?,
  val fromMe: Boolean?,
  val user: User?,
  val attachments: List<Attachment>?,
  val isSystemMessage: Boolean?
) {
  /**
   * Writes each key under its FIELDS entry. user and each attachment are written through their own
   * marshaller, and user?.marshaller() is null when there is no user.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@ChatMessageDetails.__typename)
    // guid and createdAt are custom scalars (ID and ISO8601DATETIME), so they go through
    // writeCustom. The cast throws ClassCastException if their FIELDS entry is ever rebuilt as a
    // plain field.
    writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, this@ChatMessageDetails.guid)
    writer.writeString(FIELDS[2], this@ChatMessageDetails.message)
    writer.writeCustom(FIELDS[3] as ResponseField.CustomTypeField, this@ChatMessageDetails.createdAt)
    writer.writeBoolean(FIELDS[4], this@ChatMessageDetails.fromMe)
    writer.writeObject(FIELDS[5], this@ChatMessageDetails.user?.marshaller())
    // When attachments is null, forEach is skipped and no item is written. Otherwise each
    // Attachment is written as one object item, in list order.
    writer.writeList(FIELDS[6], this@ChatMessageDetails.attachments) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
    writer.writeBoolean(FIELDS[7], this@ChatMessageDetails.isSystemMessage)
  }

  companion object {
    /**
     * The fourth argument says whether the value may be null. Only __typename and guid pass false,
     * which matches the two !! reads in invoke.
     */
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
      ResponseField.forString("message", "message", null, true, null),
      ResponseField.forCustomType("createdAt", "createdAt", null, true, FieldDataType.ISO8601DATETIME, null),
      ResponseField.forBoolean("fromMe", "fromMe", null, true, null),
      ResponseField.forObject("user", "user", null, true, null),
      ResponseField.forList("attachments", "channelMessageAttachments", null, true, null),
      ResponseField.forBoolean("isSystemMessage", "isSystemMessage", null, true, null)
    )

    /**
     * Builds the message from one response object. A null attachments list stays null, but a null
     * entry inside it throws at it!!, so a list like [a, null] fails the whole message. user is
     * null when its key is null.
     */
    operator fun invoke(reader: ResponseReader): ChatMessageDetails = ChatMessageDetails(
      __typename = reader.readString(FIELDS[0])!!,
      guid = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!,
      message = reader.readString(FIELDS[2]),
      createdAt = reader.readCustomType<Date>(FIELDS[3] as ResponseField.CustomTypeField),
      fromMe = reader.readBoolean(FIELDS[4]),
      user = reader.readObject<User>(FIELDS[5]) { User(it) },
      attachments = reader.readList<Attachment>(FIELDS[6]) { it.readObject<Attachment> { Attachment(it) } }?.map { it!! },
      isSystemMessage = reader.readBoolean(FIELDS[7])
    )
  }

  /**
   * The message's author. Its name is read from the response key name, which FIELDS takes from the
   * schema field fullName.
   */
  data class User(
    val __typename: String,
    val name: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@User.__typename)
      writer.writeString(FIELDS[1], this@User.name)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "fullName", null, true, null)
      )

      /**
       * Only __typename is forced. An author with no name is kept with name = null.
       */
      operator fun invoke(reader: ResponseReader): User = User(
        __typename = reader.readString(FIELDS[0])!!,
        name = reader.readString(FIELDS[1])
      )
    }
  }

  /**
   * One attachment of the message. Every field except __typename may be null, and objectGuid is
   * its only custom-scalar field.
   */
  data class Attachment(
    val __typename: String,
    val attachmentType: String?,
    val imageThumbnailUrl: String?,
    val fileUrl: String?,
    val fileType: String?,
    val displayText: String?,
    val objectType: String?,
    val objectGuid: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], this@Attachment.__typename)
      writer.writeString(FIELDS[1], this@Attachment.attachmentType)
      writer.writeString(FIELDS[2], this@Attachment.imageThumbnailUrl)
      writer.writeString(FIELDS[3], this@Attachment.fileUrl)
      writer.writeString(FIELDS[4], this@Attachment.fileType)
      writer.writeString(FIELDS[5], this@Attachment.displayText)
      writer.writeString(FIELDS[6], this@Attachment.objectType)
      // The cast matches the forCustomType entry at index 7. It has to change if that entry
      // becomes a plain string.
      writer.writeCustom(FIELDS[7] as ResponseField.CustomTypeField, this@Attachment.objectGuid)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("attachmentType", "attachmentType", null, true, null),
        ResponseField.forString("imageThumbnailUrl", "imageThumbnailUrl", null, true, null),
        ResponseField.forString("fileUrl", "fileUrl", null, true, null),
        ResponseField.forString("fileType", "fileType", null, true, null),
        ResponseField.forString("displayText", "displayText", null, true, null),
        ResponseField.forString("objectType", "objectType", null, true, null),
        ResponseField.forCustomType("objectGuid", "objectGuid", null, true, FieldDataType.ID, null)
      )

      /**
       * Reads the eight keys in FIELDS order. Only a missing __typename throws; any other missing
       * key becomes null.
       */
      operator fun invoke(reader: ResponseReader): Attachment = Attachment(
        __typename = reader.readString(FIELDS[0])!!,
        attachmentType = reader.readString(FIELDS[1]),
        imageThumbnailUrl = reader.readString(FIELDS[2]),
        fileUrl = reader.readString(FIELDS[3]),
        fileType = reader.readString(FIELDS[4]),
        displayText = reader.readString(FIELDS[5]),
        objectType = reader.readString(FIELDS[6]),
        objectGuid = reader.readCustomType<String>(FIELDS[7] as ResponseField.CustomTypeField)
      )
    }
  }
}

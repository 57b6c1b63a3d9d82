/*
 * Converts a document card button between the Apollo response reader and writer. read builds the
 * value from RESPONSE_FIELDS by index, invoke forwards to read, and marshaller writes the same
 * four keys back in order.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * A card-shaped button for one document of the borrower's portal: the document's guid, its title
 * and an optional subtitle.
 */
data class DocumentCardButtonFragment(
  val __typename: String,
  val guid: String,
  val title: String,
  val subtitle: String?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, guid)
    writer.writeString(RESPONSE_FIELDS[2], title)
    writer.writeString(RESPONSE_FIELDS[3], subtitle)
  }

  companion object {
    /**
     * __typename, guid and title are declared non-null and are forced with !! in read, so a button
     * missing any of them fails with a NullPointerException. Only subtitle may be absent.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("guid", "guid", null, false, FieldDataType.ID, null),
      ResponseField.forString("title", "title", null, false, null),
      ResponseField.forString("subtitle", "subtitle", null, true, null)
    )

    operator fun invoke(reader: ResponseReader): DocumentCardButtonFragment = read(reader)

    /**
     * guid is a custom ID scalar, read as a String through the CustomTypeField cast of entry 1.
     */
    fun read(reader: ResponseReader): DocumentCardButtonFragment = DocumentCardButtonFragment(
      __typename = reader.readString(RESPONSE_FIELDS[0])!!,
      guid = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
      title = reader.readString(RESPONSE_FIELDS[2])!!,
      subtitle = reader.readString(RESPONSE_FIELDS[3])
    )
  }
}

/*
 * Reads and writes a document folder card made of four strings and a guid. invoke pulls each value
 * from the ResponseReader by FIELDS index, and marshaller() writes them back at the same indices,
 * so the FIELDS order is the contract shared by both directions; reordering entries would swap
 * which value lands in which field. All five fields are declared non-nullable.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class DocumentFolderCardFragment(
  public val __typename: String,
  public val title: String,
  public val subtitle: String,
  public val image: String,
  public val guid: String
) {
  public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(DocumentFolderCardFragment.FIELDS[0], __typename)
    writer.writeString(DocumentFolderCardFragment.FIELDS[1], title)
    writer.writeString(DocumentFolderCardFragment.FIELDS[2], subtitle)
    writer.writeString(DocumentFolderCardFragment.FIELDS[3], image)
    // guid is written as a custom scalar, so this cast requires FIELDS[4] to remain the
    // forCustomType entry.
    writer.writeCustom(DocumentFolderCardFragment.FIELDS[4] as ResponseField.CustomTypeField, guid)
  }

  public companion object {
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString(
        "__typename",
        "__typename",
        null,
        false,
        null
      ),
      ResponseField.forString(
        "title",
        "title",
        null,
        false,
        null
      ),
      ResponseField.forString(
        "subtitle",
        "subtitle",
        null,
        false,
        null
      ),
      ResponseField.forString(
        "image",
        "image",
        null,
        false,
        null
      ),
      // "guid" is a custom scalar field of type ID
      ResponseField.forCustomType(
        "guid",
        "guid",
        null,
        false,
        FieldDataType.ID,
        null
      )
    )

    public operator fun invoke(reader: ResponseReader): DocumentFolderCardFragment {
      // Each !! throws NullPointerException if the reader returns null for a required string.
      val __typename = reader.readString(DocumentFolderCardFragment.FIELDS[0])!!
      val title = reader.readString(DocumentFolderCardFragment.FIELDS[1])!!
      val subtitle = reader.readString(DocumentFolderCardFragment.FIELDS[2])!!
      val image = reader.readString(DocumentFolderCardFragment.FIELDS[3])!!
      // The final cast to String throws if the custom value comes back null, which keeps guid
      // non-nullable.
      val guid = reader.readCustomType<String>(DocumentFolderCardFragment.FIELDS[4] as
          ResponseField.CustomTypeField) as String
      return DocumentFolderCardFragment(
        __typename = __typename,
        title = title,
        subtitle = subtitle,
        image = image,
        guid = guid
      )
    }
  }
}

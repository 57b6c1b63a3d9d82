/*
 * Converts one dashboard document row between the Apollo reader and writer. invoke, also callable
 * as map, reads the eight FIELDS entries by index into the constructor, and marshaller writes them
 * back in the same order. documentGuid is the only custom-scalar field and goes through
 * readCustomType and writeCustom; the rest are strings.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment DocumentFragment on Document: one document row of the borrower dashboard (keys are the
 * document's aliases: documentGuid, documentTitle, documentAction).
 */
data class DocumentFragment(
  val __typename: String,
  val documentGuid: String?,
  val documentTitle: String?,
  val status: String?,
  val accentColor: String?,
  val documentAction: String?,
  val actionIcon: String?,
  val url: String?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@DocumentFragment.__typename)
    writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, this@DocumentFragment.documentGuid)
    writer.writeString(FIELDS[2], this@DocumentFragment.documentTitle)
    writer.writeString(FIELDS[3], this@DocumentFragment.status)
    writer.writeString(FIELDS[4], this@DocumentFragment.accentColor)
    writer.writeString(FIELDS[5], this@DocumentFragment.documentAction)
    writer.writeString(FIELDS[6], this@DocumentFragment.actionIcon)
    writer.writeString(FIELDS[7], this@DocumentFragment.url)
  }

  companion object {
    /**
     * The response keys documentGuid, documentTitle and documentAction stand for the schema fields
     * guid, title and action; every other key matches its field. Only __typename is declared
     * non-null.
     */
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("documentGuid", "guid", null, true, FieldDataType.ID, null),
      ResponseField.forString("documentTitle", "title", null, true, null),
      ResponseField.forString("status", "status", null, true, null),
      ResponseField.forString("accentColor", "accentColor", null, true, null),
      ResponseField.forString("documentAction", "action", null, true, null),
      ResponseField.forString("actionIcon", "actionIcon", null, true, null),
      ResponseField.forString("url", "url", null, true, null)
    )

    /**
     * Only a missing __typename throws. A row without url or status is built with those properties
     * null.
     */
    operator fun invoke(reader: ResponseReader): DocumentFragment = DocumentFragment(
      __typename = reader.readString(FIELDS[0])!!,
      documentGuid = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField),
      documentTitle = reader.readString(FIELDS[2]),
      status = reader.readString(FIELDS[3]),
      accentColor = reader.readString(FIELDS[4]),
      documentAction = reader.readString(FIELDS[5]),
      actionIcon = reader.readString(FIELDS[6]),
      url = reader.readString(FIELDS[7])
    )

    fun map(reader: ResponseReader): DocumentFragment = invoke(reader)
  }
}

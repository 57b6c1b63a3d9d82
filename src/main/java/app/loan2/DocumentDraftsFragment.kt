/*
 * Maps a response object that carries only its __typename into DocumentDraftsFragment and writes
 * it back through marshaller(), both directions using the single FIELDS entry; map() simply
 * delegates to invoke(reader).
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class DocumentDraftsFragment(
  public val __typename: String = "DocumentDrafts"
) {
  public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(DocumentDraftsFragment.FIELDS[0], __typename)
  }

  public companion object {
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString(
        "__typename",
        "__typename",
        null,
        false,
        null
      )
    )

    fun map(reader: ResponseReader): DocumentDraftsFragment = invoke(reader)

    public operator fun invoke(reader: ResponseReader): DocumentDraftsFragment {
      // The non-null assertion throws NullPointerException if __typename is missing, matching the
      // non-nullable flag on its FIELDS entry.
      val __typename = reader.readString(DocumentDraftsFragment.FIELDS[0])!!
      return DocumentDraftsFragment(
        __typename = __typename
      )
    }
  }
}

/*
 * Turns a GraphQL response object with four required string fields into a value object and writes
 * it back out. The private FIELDS array is shared by the reader and the marshaller, and both index
 * it by position, so the order of reads, writes and array entries must stay the same.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class AddDocPaneFragment(
  val __typename: String,
  val addDocPaneIcon: String,
  val text: String,
  val action: String
) {
  fun marshaller(): ResponseFieldMarshaller {
    val self = this
    return ResponseFieldMarshaller { writer ->
      writer.writeString(AddDocPaneFragment.FIELDS[0], self.__typename)
      writer.writeString(AddDocPaneFragment.FIELDS[1], self.addDocPaneIcon)
      writer.writeString(AddDocPaneFragment.FIELDS[2], self.text)
      writer.writeString(AddDocPaneFragment.FIELDS[3], self.action)
    }
  }

  companion object {
    // GraphQL response fields, in read and write order
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("addDocPaneIcon", "icon", null, false, null),
      ResponseField.forString("text", "text", null, false, null),
      ResponseField.forString("action", "action", null, false, null)
    )

    fun map(reader: ResponseReader): AddDocPaneFragment = invoke(reader)

    operator fun invoke(reader: ResponseReader): AddDocPaneFragment {
        // Each read is forced with !!, so a missing or null field throws a NullPointerException
        // instead of building a partial object.
        return AddDocPaneFragment(
              reader.readString(AddDocPaneFragment.FIELDS[0])!!,
              reader.readString(AddDocPaneFragment.FIELDS[1])!!,
              reader.readString(AddDocPaneFragment.FIELDS[2])!!,
              reader.readString(AddDocPaneFragment.FIELDS[3])!!
        )
      }
}
}

/*
 * Converts a divider's visibility flag between the Apollo reader and writer. invoke, also exposed
 * as map, reads __typename and show by FIELDS index, and marshaller writes them back in the same
 * order.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment DividerFragment on Divider: a divider line inside card content.
 */
data class DividerFragment(
  val __typename: String,
  val show: Boolean?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@DividerFragment.__typename)
    writer.writeBoolean(FIELDS[1], this@DividerFragment.show)
  }

  companion object {
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forBoolean("show", "show", null, true, null)
    )

    /**
     * show is nullable, so a response without it gives show = null, not false.
     */
    operator fun invoke(reader: ResponseReader): DividerFragment = DividerFragment(
      __typename = reader.readString(FIELDS[0])!!,
      show = reader.readBoolean(FIELDS[1])
    )

    fun map(reader: ResponseReader): DividerFragment = invoke(reader)
  }
}

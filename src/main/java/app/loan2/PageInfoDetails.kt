/*
 * Reads a connection's page info from an Apollo response into PageInfoDetails and writes it back
 * through marshaller(). invoke delegates to parse, and both address fields by index into a private
 * RESPONSE_FIELDS array.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Cursor page info of a connection: the cursors of the first and last item and whether more
 * items lie on either side.
 */
data class PageInfoDetails(
  val __typename: String,
  val startCursor: String?,
  val endCursor: String?,
  val hasNextPage: Boolean,
  val hasPreviousPage: Boolean
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    writer.writeString(RESPONSE_FIELDS[1], startCursor)
    writer.writeString(RESPONSE_FIELDS[2], endCursor)
    // The two flags are non-null Booleans here, so they are always written with a value.
    writer.writeBoolean(RESPONSE_FIELDS[3], hasNextPage)
    writer.writeBoolean(RESPONSE_FIELDS[4], hasPreviousPage)
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("startCursor", "startCursor", null, true, null),
      ResponseField.forString("endCursor", "endCursor", null, true, null),
      ResponseField.forBoolean("hasNextPage", "hasNextPage", null, false, null),
      ResponseField.forBoolean("hasPreviousPage", "hasPreviousPage", null, false, null)
    )

    /**
     * invoke and parse give the same result. Changes to reading belong in parse.
     */
    operator fun invoke(reader: ResponseReader): PageInfoDetails = parse(reader)

    /**
     * The cursors may be null, but __typename, hasNextPage and hasPreviousPage are forced with !!,
     * so a response missing any of them throws NullPointerException.
     */
    fun parse(reader: ResponseReader): PageInfoDetails = PageInfoDetails(
      __typename = reader.readString(RESPONSE_FIELDS[0])!!,
      startCursor = reader.readString(RESPONSE_FIELDS[1]),
      endCursor = reader.readString(RESPONSE_FIELDS[2]),
      hasNextPage = reader.readBoolean(RESPONSE_FIELDS[3])!!,
      hasPreviousPage = reader.readBoolean(RESPONSE_FIELDS[4])!!
    )
  }
}

/*
 * Converts the small-button fragment of a GraphQL response to and from a flat data class with
 * Apollo's reader and marshaller. SmallButtonParser.map reads eight fields by index from a private
 * RESPONSE_FIELDS array, and marshaller writes them back in the same order, so the array, map and
 * marshaller must change together.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class SmallButtonFragment(
    val __typename: String,
    val title: String,
    val icon: String?,
    val action: String,
    val actionIcon: String?,
    val wrapInCard: Boolean?,
    val style: String?,
    val cardColor: String?
) {
  /**
   * Nullable properties are passed straight to the writer; the array marks icon, actionIcon,
   * wrapInCard, style and cardColor as optional.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    writer.writeString(RESPONSE_FIELDS[1], title)
    writer.writeString(RESPONSE_FIELDS[2], icon)
    writer.writeString(RESPONSE_FIELDS[3], action)
    writer.writeString(RESPONSE_FIELDS[4], actionIcon)
    writer.writeBoolean(RESPONSE_FIELDS[5], wrapInCard)
    writer.writeString(RESPONSE_FIELDS[6], style)
    writer.writeString(RESPONSE_FIELDS[7], cardColor)
  }

  companion object SmallButtonParser {
    /**
     * Only __typename, title and action are declared non-null, matching the three !! reads in map.
     */
    private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("title", "title", null, false, null),
        ResponseField.forString("icon", "icon", null, true, null),
        ResponseField.forString("action", "action", null, false, null),
        ResponseField.forString("actionIcon", "actionIcon", null, true, null),
        ResponseField.forBoolean("wrapInCard", "wrapInCard", null, true, null),
        ResponseField.forString("style", "style", null, true, null),
        ResponseField.forString("cardColor", "cardColor", null, true, null)
    )

    /**
     * Lets callers parse with SmallButtonFragment(reader), which delegates to map.
     */
    operator fun invoke(reader: ResponseReader): SmallButtonFragment = map(reader)

    /**
     * A response missing __typename, title or action throws NullPointerException at its !!, while
     * the five optional fields become null.
     */
    fun map(reader: ResponseReader) = reader.run {
      SmallButtonFragment(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          title = readString(RESPONSE_FIELDS[1])!!,
          icon = readString(RESPONSE_FIELDS[2]),
          action = readString(RESPONSE_FIELDS[3])!!,
          actionIcon = readString(RESPONSE_FIELDS[4]),
          wrapInCard = readBoolean(RESPONSE_FIELDS[5]),
          style = readString(RESPONSE_FIELDS[6]),
          cardColor = readString(RESPONSE_FIELDS[7])
      )
    }
  }
}

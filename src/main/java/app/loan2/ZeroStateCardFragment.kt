/*
 * Maps a zero-state card between an Apollo response and a Kotlin object; invoke reads and
 * marshaller writes the five string fields by their index in FIELDS.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * fragment ZeroStateCardFragment on ZeroStateCard: the card shown in place of an empty list.
 */
data class ZeroStateCardFragment(
  val __typename: String,
  val title: String?,
  val subtitle: String?,
  val primaryColor: String?,
  val image: String?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(FIELDS[0], this@ZeroStateCardFragment.__typename)
    writer.writeString(FIELDS[1], this@ZeroStateCardFragment.title)
    writer.writeString(FIELDS[2], this@ZeroStateCardFragment.subtitle)
    writer.writeString(FIELDS[3], this@ZeroStateCardFragment.primaryColor)
    writer.writeString(FIELDS[4], this@ZeroStateCardFragment.image)
  }

  companion object {
    /**
     * Only __typename is required. title, subtitle, primaryColor and image may each be null, and
     * the card is built from whatever is present.
     */
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("title", "title", null, true, null),
      ResponseField.forString("subtitle", "subtitle", null, true, null),
      ResponseField.forString("primaryColor", "primaryColor", null, true, null),
      ResponseField.forString("image", "image", null, true, null)
    )

    /**
     * A missing __typename throws NullPointerException; the other four values pass through as
     * read, null included.
     */
    operator fun invoke(reader: ResponseReader): ZeroStateCardFragment = ZeroStateCardFragment(
      __typename = reader.readString(FIELDS[0])!!,
      title = reader.readString(FIELDS[1]),
      subtitle = reader.readString(FIELDS[2]),
      primaryColor = reader.readString(FIELDS[3]),
      image = reader.readString(FIELDS[4])
    )

    /**
     * Same as invoke, for callers that pass a mapping function.
     */
    fun map(reader: ResponseReader): ZeroStateCardFragment = invoke(reader)
  }
}

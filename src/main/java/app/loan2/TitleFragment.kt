/*
 * Holds a title fragment with a required title and an optional heading level, count and count
 * colour. It converts between a ResponseReader, through the Mapper companion, and a writer,
 * through marshaller(). The indexes 0 to 4 used in both directions refer to the same
 * RESPONSE_FIELDS entries, so reordering that array would send values to the wrong fields.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class TitleFragment(
  val __typename: String,
  val title: String,
  val headingLevel: String?,
  val count: Int?,
  val countColor: String?
) {
  fun marshaller(): ResponseFieldMarshaller {
    return ResponseFieldMarshaller { writer ->
      writer.writeString(Mapper.RESPONSE_FIELDS.get(0), this@TitleFragment.__typename)
      writer.writeString(Mapper.RESPONSE_FIELDS.get(1), this@TitleFragment.title)
      writer.writeString(Mapper.RESPONSE_FIELDS.get(2), this@TitleFragment.headingLevel)
      // count is an Int? and is written as null when absent, matching the optional forInt entry at
      // index 3.
      writer.writeInt(Mapper.RESPONSE_FIELDS.get(3), this@TitleFragment.count)
      writer.writeString(Mapper.RESPONSE_FIELDS.get(4), this@TitleFragment.countColor)
    }
  }

  companion object Mapper {
    private val RESPONSE_FIELDS: Array<ResponseField> = run {
      arrayOf<ResponseField>(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("title", "title", null, false, null),
        ResponseField.forString("headingLevel", "headingLevel", null, true, null),
        ResponseField.forInt("count", "count", null, true, null),
        ResponseField.forString("countColor", "countColor", null, true, null)
      )
    }

    /**
     * Lets callers write TitleFragment(reader) as shorthand for map(reader).
     */
    operator fun invoke(reader: ResponseReader): TitleFragment = map(reader)

    public fun map(reader: ResponseReader): TitleFragment  {
      val __typename: String = reader.readString(Mapper.RESPONSE_FIELDS.get(0))!!
      val title: String = reader.readString(Mapper.RESPONSE_FIELDS.get(1))!!
      // Only __typename and title use !!; the three optional reads keep null as a valid value.
      val headingLevel: String? = reader.readString(Mapper.RESPONSE_FIELDS.get(2))
      val count: Int? = reader.readInt(Mapper.RESPONSE_FIELDS.get(3))
      val countColor: String? = reader.readString(Mapper.RESPONSE_FIELDS.get(4))
      return TitleFragment(__typename, title, headingLevel, count, countColor)
    }
  }
}

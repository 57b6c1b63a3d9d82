/*
 * Holds a fragment of four required strings (a type name plus key, value and size) and converts it
 * between a ResponseReader and a writer through positions in one RESPONSE_FIELDS array.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class TidbitFragment(
  val __typename: String,
  val key: String,
  val value: String,
  val size: String
) {
  fun marshaller(): ResponseFieldMarshaller {
    return ResponseFieldMarshaller { writer ->
      writer.writeString(Mapper.RESPONSE_FIELDS.get(0), this@TidbitFragment.__typename)
      writer.writeString(Mapper.RESPONSE_FIELDS.get(1), this@TidbitFragment.key)
      writer.writeString(Mapper.RESPONSE_FIELDS.get(2), this@TidbitFragment.value)
      writer.writeString(Mapper.RESPONSE_FIELDS.get(3), this@TidbitFragment.size)
    }
  }

  companion object Mapper {
    /**
     * No entry is optional, so every property is non-null; this Mapper offers map but no invoke
     * operator, so callers must name map.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = run {
      arrayOf<ResponseField>(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("key", "key", null, false, null),
        ResponseField.forString("value", "value", null, false, null),
        ResponseField.forString("size", "size", null, false, null)
      )
    }

    public fun map(reader: ResponseReader): TidbitFragment  {
      // Any null among the four reads throws at its !!, so a partial response never yields a
      // TidbitFragment.
      val __typename: String = reader.readString(Mapper.RESPONSE_FIELDS.get(0))!!
      val key: String = reader.readString(Mapper.RESPONSE_FIELDS.get(1))!!
      val value: String = reader.readString(Mapper.RESPONSE_FIELDS.get(2))!!
      val size: String = reader.readString(Mapper.RESPONSE_FIELDS.get(3))!!
      return TidbitFragment(__typename, key, value, size)
    }
  }
}

/*
 * Maps one allowable custom form from a response reader and writes it back. invoke and read both
 * call map, and the marshaller writes the fields in RESPONSE_FIELDS order.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * A custom form that may be requested on a loan: its type key (as sent back when requesting it)
 * and the label shown for it.
 */
data class AllowableCustomFormRequestsFragment(
  val __typename: String,
  val type_key: String,
  val label: String?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    // type_key is non-null, so it is always written with a value, while label may be written as
    // null.
    writer.writeString(RESPONSE_FIELDS[1], type_key)
    writer.writeString(RESPONSE_FIELDS[2], label)
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("type_key", "type_key", null, false, null),
      ResponseField.forString("label", "label", null, true, null)
    )

    operator fun invoke(reader: ResponseReader): AllowableCustomFormRequestsFragment = map(reader)

    fun read(reader: ResponseReader): AllowableCustomFormRequestsFragment = map(reader)

    /**
     * __typename and type_key throw NullPointerException when the reader returns null, while a
     * missing label only leaves it null.
     */
    fun map(reader: ResponseReader): AllowableCustomFormRequestsFragment =
        AllowableCustomFormRequestsFragment(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          type_key = reader.readString(RESPONSE_FIELDS[1])!!,
          label = reader.readString(RESPONSE_FIELDS[2])
        )
  }
}

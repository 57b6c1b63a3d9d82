/*
 * Reads the property address parts from an Apollo response into LoanPropertyFragment and writes
 * them back in marshaller(). invoke and read both delegate to map, and all of them index the same
 * private RESPONSE_FIELDS array.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Address of the property a loan is for; every part may be absent.
 */
data class LoanPropertyFragment(
  val __typename: String,
  val street: String?,
  val city: String?,
  val state: String?,
  val zip: String?
) {
  /**
   * Writes the five fields in RESPONSE_FIELDS order, passing null parts through as null.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    writer.writeString(RESPONSE_FIELDS[1], street)
    writer.writeString(RESPONSE_FIELDS[2], city)
    writer.writeString(RESPONSE_FIELDS[3], state)
    writer.writeString(RESPONSE_FIELDS[4], zip)
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("street", "street", null, true, null),
      ResponseField.forString("city", "city", null, true, null),
      ResponseField.forString("state", "state", null, true, null),
      ResponseField.forString("zip", "zip", null, true, null)
    )

    operator fun invoke(reader: ResponseReader): LoanPropertyFragment = map(reader)

    fun read(reader: ResponseReader): LoanPropertyFragment = map(reader)

    /**
     * Only __typename is forced with !!, so a response missing it throws NullPointerException. Any
     * absent address part simply stays null.
     */
    fun map(reader: ResponseReader): LoanPropertyFragment = LoanPropertyFragment(
      __typename = reader.readString(RESPONSE_FIELDS[0])!!,
      street = reader.readString(RESPONSE_FIELDS[1]),
      city = reader.readString(RESPONSE_FIELDS[2]),
      state = reader.readString(RESPONSE_FIELDS[3]),
      zip = reader.readString(RESPONSE_FIELDS[4])
    )
  }
}

/*
 * Maps one label and value pair of a response object to and from a LoanDetailFragment; invoke,
 * read and map all build it the same way.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * One labelled line of a loan's details list (for instance "Loan amount" and its value).
 */
data class LoanDetailFragment(
  val __typename: String,
  val label: String?,
  val value: String?
) {
  /**
   * Writes the three fields at the same indices that map reads them from.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    writer.writeString(RESPONSE_FIELDS[1], label)
    writer.writeString(RESPONSE_FIELDS[2], value)
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("label", "label", null, true, null),
      ResponseField.forString("value", "value", null, true, null)
    )

    operator fun invoke(reader: ResponseReader): LoanDetailFragment = map(reader)

    fun read(reader: ResponseReader): LoanDetailFragment = map(reader)

    /**
     * Only __typename is forced non-null and throws NullPointerException if absent; label and
     * value stay null when the response gives none.
     */
    fun map(reader: ResponseReader): LoanDetailFragment = LoanDetailFragment(
      __typename = reader.readString(RESPONSE_FIELDS[0])!!,
      label = reader.readString(RESPONSE_FIELDS[1]),
      value = reader.readString(RESPONSE_FIELDS[2])
    )
  }
}

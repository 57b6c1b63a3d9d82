/*
 * Converts between a GraphQL borrower object and a value holding first and last name, email, and
 * home, cell and work phone. map reads and marshaller writes through the same ordered fields
 * array, so position i in both refers to the same response key. Only __typename is required; each
 * contact field may be null and is passed through unchanged.
 */
package app.loan2

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

data class VoieLoanBorrower (
        val __typename: String,
        val first_name: String?,
        val last_name: String?,
        val email: String?,
        val home_phone: String?,
        val cell_phone: String?,
        val work_phone: String?
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
    writer -> 
    writer.writeString(fields[0], __typename)
    writer.writeString(fields[1], first_name)
    writer.writeString(fields[2], last_name)
    writer.writeString(fields[3], email)
    writer.writeString(fields[4], home_phone)
    writer.writeString(fields[5], cell_phone)
    writer.writeString(fields[6], work_phone)
  }

  companion object {
    /**
     * The order here sets the indexes used by both map and marshaller. Only entry 0 is declared
     * non-optional.
     */
    private val fields : Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("first_name", "first_name", null, true, null),
          ResponseField.forString("last_name", "last_name", null, true, null),
          ResponseField.forString("email", "email", null, true, null),
          ResponseField.forString("home_phone", "home_phone", null, true, null),
          ResponseField.forString("cell_phone", "cell_phone", null, true, null),
          ResponseField.forString("work_phone", "work_phone", null, true, null))

    /**
     * MAPPER wraps map for callers that take a ResponseFieldMapper.
     */
    val MAPPER: ResponseFieldMapper<VoieLoanBorrower> = ResponseFieldMapper { map(it) }

    fun map(reader: ResponseReader) : VoieLoanBorrower {
      // The !! throws NullPointerException if __typename is missing. Every other field reads as
      // null when absent.
      val __typename: String = reader.readString(fields[0])!!
      val first_name: String? = reader.readString(fields[1])
      val last_name: String? = reader.readString(fields[2])
      val email: String? = reader.readString(fields[3])
      val home_phone: String? = reader.readString(fields[4])
      val cell_phone: String? = reader.readString(fields[5])
      val work_phone: String? = reader.readString(fields[6])

      return VoieLoanBorrower(
          __typename,
          first_name,
          last_name,
          email,
          home_phone,
          cell_phone,
          work_phone)
    }
  }
}

/*
 * Carries an applicant's identity and address for a verification order and serializes it as a
 * GraphQL input object through Apollo's field marshaller.
 */
package app.loan.model

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class VerificationOrderFormType(
  val email: String,
  val first_name: String,
  val last_name: String,
  val ssn: String,
  val dob: String,
  val street1: String,
  val street2: Input<String>,
  val city: String,
  val state: String,
  val zip: String,
  val phone: String
) : InputType {
  override fun marshaller(): InputFieldMarshaller {
    // Keys are the GraphQL input field names and must match the schema; the ten plain String
    // fields are always written.
    return InputFieldMarshaller { writer ->
      writer.writeString("email", email)
      writer.writeString("first_name", first_name)
      writer.writeString("last_name", last_name)
      writer.writeString("ssn", ssn)
      writer.writeString("dob", dob)

      writer.writeString("street1", street1)
      // street2 is only written when it was explicitly set
      if (street2.defined) {
        // An Input defined with a null value still writes street2, as an explicit null.
        writer.writeString("street2", street2.value)
      }

      writer.writeString("city", city)
      writer.writeString("state", state)
      writer.writeString("zip", zip)
      writer.writeString("phone", phone)
    }
  }
}

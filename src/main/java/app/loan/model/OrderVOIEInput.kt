/*
 * Holds one person's identity, contact and address details and turns them into GraphQL input
 * fields through the Apollo InputFieldMarshaller. The marshaller writes each property as a string
 * under its own name, in declaration order. Every field except street2 is a non-null String and is
 * always written; street2 is wrapped in Input so it can be left out.
 */
package app.loan.model

import java.io.IOException
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.InputType

data class OrderVOIEInput(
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
  /**
   * Returns a new marshaller on each call; it reads the properties only when marshal runs.
   */
  override fun marshaller(): InputFieldMarshaller =
  object : InputFieldMarshaller {
    @Throws(IOException::class)
    override fun marshal(writer: InputFieldWriter) {
      writer.writeString("email", email)
      writer.writeString("first_name", first_name)
      writer.writeString("last_name", last_name)
      writer.writeString("ssn", ssn)
      writer.writeString("dob", dob)
      writer.writeString("street1", street1)
      // street2 is only written when it was explicitly set
      if (street2.defined) {
        writer.writeString("street2", street2.value)
      }
      writer.writeString("city", city)
      writer.writeString("state", state)
      writer.writeString("zip", zip)
      writer.writeString("phone", phone)
    }
  }
}

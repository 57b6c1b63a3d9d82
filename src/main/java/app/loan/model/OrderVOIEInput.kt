package app.loan.model

import java.io.IOException

data class OrderVOIEInput(
  val email: String,
  val first_name: String,
  val last_name: String,
  val ssn: String,
  val dob: String,
  val street1: String,
  val street2: f5.j_2<String>,
  val city: String,
  val state: String,
  val zip: String,
  val phone: String
) : f5.k_2 {
  /**
   * Each call returns a new writer object that reads the current property values. Every field
   * except street2 is always written.
   */
  override fun a(): h5.f_2 =
  object : h5.f_2 {
    @Throws(IOException::class)
    override fun a(writer: h5.g_2) {
      // Keys go out in this order. street2, when written, sits between street1 and city.
      writer.g("email", email)
      writer.g("first_name", first_name)
      writer.g("last_name", last_name)
      writer.g("ssn", ssn)
      writer.g("dob", dob)
      writer.g("street1", street1)
      // street2 is only written when it was explicitly set
      if (street2.b) {
        writer.g("street2", street2.a)
      }
      writer.g("city", city)
      writer.g("state", state)
      writer.g("zip", zip)
      writer.g("phone", phone)
    }
  }
}

package app.loan.model

import f5.k_2
import h5.f_2
import h5.g_2

data class ContactOwner(
  val guid: String,
  val type: OwnerType
) : k_2 {
  override fun a(): f_2 = object : f_2 {
    override fun a(writer: g_2) {
      // guid is written with IdScalar.ID, unlike type, which is a plain string.
      writer.f("guid", IdScalar.ID, guid)
      writer.g("type", type.a())
    }
  }
}

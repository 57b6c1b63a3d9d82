package app.loan.model

import f5.j_2
import f5.k_2
import h5.f_2
import h5.g_2

data class CreateLoanDocType(
  val name: String,
  val description: j_2<String?> = j_2.c.a(),
  val disclosurePackageGuid: j_2<String?> = j_2.c.a()
) : k_2 {
  override fun a(): f_2 = object : f_2 {
    override fun a(writer: g_2) {
      writer.g("name", name)
      // name is always written; the two optional fields only when their b flag is set.
      if (description.b) {
        writer.g("description", description.a)
      }
      if (disclosurePackageGuid.b) {
        writer.f("disclosurePackageGuid", IdScalar.ID, disclosurePackageGuid.a)
      }
    }
  }
}

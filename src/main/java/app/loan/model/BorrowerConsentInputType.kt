package app.loan.model

import f5.k_2
import h5.f_2
import h5.g_2

data class BorrowerConsentInputType(
  val borrowerType: BorrowerType,
  val consentType: ContactMethod
) : k_2 {
  /**
   * Writes both fields every time, each as its enum's rawValue string.
   */
  override fun a(): f_2 = object : f_2 {
    override fun a(writer: g_2) {
      writer.g("borrowerType", borrowerType.a())
      writer.g("consentType", consentType.a())
    }
  }
}
